/*
 * Starts the framework through the servlet listener with a mocked ServletContext whose getRealPath
 * maps every path under a temporary root, so all settings come from a WEB-INF folder the test
 * writes itself. The test writes skeleton and vulcan property and XML files, runs
 * contextInitialized, and then checks two results: the configured path ends up in
 * Environment.CONFIG_PATH, and the process listed as the startup service ran exactly once. The
 * process reports that run through a shared static list.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The listener starts the framework from settings kept under WEB-INF alone, none on the class path. */
class WebStartTest {

	/**
	 * Static so that the process instance the framework creates can report to the test; it is
	 * never cleared, so the final equality holds only if exactly one run happened in this JVM.
	 */
	static ArrayList<String> SEEN = new ArrayList<String>();

	/**
	 * Public and static because vulcan.xml names it by class name for the framework to create; a
	 * non-static inner class would need an enclosing instance.
	 */
	public static class Started extends VulcanProcess {
		public String execute(VulcanHashParameter p) {
			SEEN.add("started");
			return null;
		}
	}

	@Test
	void theStartRunsToTheStartupServiceWithSkeletonPropertiesUnderWebInf(@TempDir Path root) throws Exception {
		Path webInf = Files.createDirectories(root.resolve("WEB-INF"));
		Files.createDirectories(webInf.resolve("lib"));
		Files.writeString(webInf.resolve("skeleton.properties"), "CONFIG_PATH=" + webInf + "/\nBONE_PACKAGE=com.zalraria.framework.vulcan.async\n");
		Files.writeString(webInf.resolve("skeleton.xml"), "<skeleton/>");
		Files.writeString(webInf.resolve("vulcan.properties"), "");
		// Maps the name "started" to the Started class and lists that name under
		// service-startup-process, so the start runs it.
		Files.writeString(webInf.resolve("vulcan.xml"), "<vulcan><process-mapping><process name=\"started\">" + Started.class.getName()
				+ "</process></process-mapping><service-startup-process><process name=\"started\"/></service-startup-process></vulcan>");
		ServletContext context = mock(ServletContext.class);
		// Each real path is the root plus the argument, so "/WEB-INF/skeleton.properties" resolves
		// into the temporary folder.
		when(context.getRealPath(anyString())).thenAnswer(call -> root + call.getArgument(0, String.class));

		new VulcanServletListener().contextInitialized(new ServletContextEvent(context));

		assertEquals(webInf + "/", Environment.CONFIG_PATH);
		assertEquals(Arrays.asList("started"), SEEN);
	}
}
