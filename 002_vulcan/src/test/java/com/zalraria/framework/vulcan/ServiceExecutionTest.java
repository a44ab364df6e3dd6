/*
 * Runs services through VulcanCore.execute with process, service and exception mappings loaded
 * once from a temporary vulcan.xml. "mark" is the pre-process, post-process and error service.
 * Each process appends its step to a comma-separated "trace" in the map, so the order of runs can
 * be asserted. Mark.RUNS counts runs whose trace is lost. Server mode is global state and is reset
 * to PROD after each test.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.vulcan.annotation.Config;
import com.zalraria.framework.vulcan.annotation.Develop;
import com.zalraria.framework.vulcan.annotation.Input;
import com.zalraria.framework.vulcan.annotation.JSON;
import com.zalraria.framework.vulcan.annotation.PostProcess;
import com.zalraria.framework.vulcan.annotation.PreProcess;
import com.zalraria.framework.vulcan.annotation.Render;
import com.zalraria.framework.vulcan.annotation.Session;
import com.zalraria.framework.vulcan.annotation.Transaction;
import com.zalraria.framework.vulcan.define.InputObjectModel;
import com.zalraria.framework.vulcan.define.RenderObjecModel;
import com.zalraria.framework.vulcan.define.SessionObjectModel;
import com.zalraria.framework.vulcan.define.TransactionObjectModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.define.enumeration.ServerMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Services run behind the licence check (no request in the map, as the startup and session
 * services run): pre-process, service and post-process, chaining, injection and harvest, modes,
 * the exception list and the error service.
 */
class ServiceExecutionTest {

	/**
	 * The first step starts the trace, and each later one is appended after a comma.
	 */
	static void trace(VulcanHashParameter p, String step) {
		p.put("trace", p.get("trace") == null ? step : p.get("trace") + "," + step);
	}

	/**
	 * Fields are filled from the map before the process runs, and taken back as render, session
	 * and transaction objects after it. execute returns "mark", which chains to the mark service.
	 */
	public static class Greet extends VulcanProcess {
		@Input("name")
		String name;
		@Config("GREETING")
		String greeting;
		@Render("message")
		String message;
		@Render("items")
		@JSON
		List<String> items = Arrays.asList("a", "b");
		@Session("user")
		String user = "ann";
		@Transaction("cart")
		String cart = "c1";

		@PreProcess
		public String before(VulcanHashParameter p) {
			trace(p, "before");
			return null;
		}

		@PostProcess
		public String after(VulcanHashParameter p) {
			trace(p, "after");
			return null;
		}

		/**
		 * In DEVELOP mode this method runs in place of execute, and nothing is chained, since the
		 * trace in that test has no "execute" and no middle "mark".
		 */
		@Develop
		public String develop(VulcanHashParameter p) {
			message = "develop " + name;
			return null;
		}

		public String execute(VulcanHashParameter p) {
			trace(p, "execute");
			message = greeting + " " + name;
			return "mark";
		}
	}

	public static class Mark extends VulcanProcess {
		/**
		 * Static, so runs of the error service count here even when their trace does not reach the
		 * returned map.
		 */
		static int RUNS = 0;

		public String execute(VulcanHashParameter p) {
			RUNS++;
			trace(p, "mark");
			return null;
		}
	}

	public static class Fail extends VulcanProcess {
		public String execute(VulcanHashParameter p) throws VulcanException {
			trace(p, "fail");
			// The error code comes from the map's "code" entry, and "failed-case" becomes the
			// response case.
			throw new VulcanException((String) p.get("code"), "failed", "failed-case");
		}
	}

	public static class Crash extends VulcanProcess {
		public String execute(VulcanHashParameter p) {
			trace(p, "crash");
			// parseInt("x") throws NumberFormatException, an exception other than VulcanException.
			return "" + Integer.parseInt((String) p.get("n"));
		}
	}

	/**
	 * E1 and E2 share one exception entry through a comma-separated code list. E3's exception
	 * service is fail, which throws again.
	 */
	@BeforeAll
	static void settings(@TempDir Path dir) throws Exception {
		String pkg = ServiceExecutionTest.class.getName();
		Path xml = dir.resolve("vulcan.xml");
		Files.writeString(xml, "<vulcan><process-mapping>"
				+ "<process name=\"greet\">" + pkg + "$Greet</process>"
				+ "<process name=\"mark\">" + pkg + "$Mark</process>"
				+ "<process name=\"fail\">" + pkg + "$Fail</process>"
				+ "<process name=\"crash\">" + pkg + "$Crash</process>"
				+ "</process-mapping>"
				+ "<service-list><service name=\"hello\"><process name=\"greet\"/></service></service-list>"
				+ "<service-pre-process><process name=\"mark\"/></service-pre-process>"
				+ "<service-post-process><process name=\"mark\"/></service-post-process>"
				+ "<service-error-process><process name=\"mark\"/></service-error-process>"
				+ "<exception-list><exception code=\"E1,E2\"><process name=\"mark\"/></exception>"
				+ "<exception code=\"E3\"><process name=\"fail\"/></exception></exception-list></vulcan>");
		VulcanCore.LoadSetting(xml.toString());
		// The value read by Greet's @Config("GREETING") field.
		VulcanCore.setConfig("GREETING", "Hello");
	}

	/**
	 * setServerMode changes global state, so DEVELOP from one test must not leak into the others.
	 */
	@AfterEach
	void prod() {
		VulcanCore.setServerMode(ServerMode.PROD);
	}

	/**
	 * Each run has a fresh map with session id "s1" and no request, as the startup and session
	 * services run.
	 */
	private HashMap<String, Object> run(String service, String key, Object value) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		map.put(PARAM.SESSION_ID.getParamValue(), "s1");
		VulcanCore.execute(service, map);
		return map;
	}

	@Test
	void aServiceRunsBetweenPreAndPostProcessWithInjectionHarvestAndChaining() throws Exception {
		long requests = VulcanCore.services.get("hello").getRequestCount();
		HashMap<String, Object> map = run("hello", "name", new InputObjectModel("Ann"));

		// pre-process mark, @PreProcess before, execute, the chained mark, @PostProcess after,
		// then the post-process mark. The chained service runs before the process's own post
		// method.
		assertEquals("mark,before,execute,mark,after,mark", map.get("trace"));
		assertEquals("Hello Ann", ((RenderObjecModel) map.get("message")).value);
		assertEquals("[\"a\",\"b\"]", ((RenderObjecModel) map.get("items")).value);
		// Session and transaction values are read back by the session id "s1" set in run.
		assertEquals("ann", ((SessionObjectModel) map.get("user")).getValue("s1"));
		assertEquals("c1", ((TransactionObjectModel) map.get("cart")).getValue("s1", "null"));
		assertEquals(VulcanProcess.CASE_SUCCESS, map.get(PARAM.RESPONSE_CASE.getParamValue()));
		assertEquals(requests + 1, VulcanCore.services.get("hello").getRequestCount());
		// Each process name is a service of its own.
		assertEquals(Arrays.asList("fail"), VulcanCore.services.get("fail").PROCESS);
	}

	@Test
	void theServerModeAnnotationReplacesExecute() throws Exception {
		VulcanCore.setServerMode(ServerMode.DEVELOP);
		HashMap<String, Object> map = run("hello", "name", new RenderObjecModel("name", "Bo"));
		assertEquals("develop Bo", ((RenderObjecModel) map.get("message")).value);
		// execute and the chain it returns are both skipped, while the pre and post steps still
		// run.
		assertEquals("mark,before,after,mark", map.get("trace"));
	}

	@Test
	void anExceptionCodeRunsItsExceptionServiceAndKeepsItsResponseCase() throws Exception {
		HashMap<String, Object> map = run("fail", "code", "E2");
		// pre mark, fail, the E2 exception service mark, then the post mark.
		assertEquals("mark,fail,mark,mark", map.get("trace"));
		assertEquals("failed-case", map.get(PARAM.RESPONSE_CASE.getParamValue()));
		// The exception's message and code are exposed as render objects under fixed names.
		assertEquals("failed", ((RenderObjecModel) map.get("_EXCEPTION_MESSAGE")).value);
		assertEquals("E2", ((RenderObjecModel) map.get("_EXCEPTION_CODE")).value);

		// An unknown code finds no exception service, but the second post-process still runs; a
		// failing exception service runs the error service.
		assertEquals("mark,fail,mark", run("fail", "code", "E9").get("trace"));
		int marks = Mark.RUNS;
		map = run("fail", "code", "E3");
		// The E3 exception service fails again, and the trace ends there.
		assertEquals("mark,fail,fail", map.get("trace"));
		// The error service runs after the results are copied back.
		assertEquals(marks + 2, Mark.RUNS);
		assertEquals("error", map.get(PARAM.RESPONSE_CASE.getParamValue()));
		assertEquals("Internal Framewoek Error (Execute Exception Process)", ((RenderObjecModel) map.get("_EXCEPTION_MESSAGE")).value);

		// A process that fails with any other exception stops the service, and the error service runs.
		marks = Mark.RUNS;
		// crash stops the service, so the post mark never appears.
		assertEquals("mark,crash", run("crash", "n", "x").get("trace"));
		// Again +2: the pre-process and the error service.
		assertEquals(marks + 2, Mark.RUNS);
	}

	@Test
	void anUnknownProcessMarksTheErrorCaseAndAnUnknownServiceRunsNothing() throws Exception {
		VulcanHashParameter p = new VulcanHashParameter(new HashMap<String, Object>());
		// The unknown process returns null and sets the "error" case in p.
		assertNull(VulcanCore.executeProcess("r", "missing", p, 0, 5));
		assertEquals("error", p.get(PARAM.RESPONSE_CASE));
		// An unknown service runs nothing, while the pre and post mark still run.
		assertEquals("mark,mark", run("missing", "x", "y").get("trace"));
	}
}
