/*
 * Writes skeleton.xml files into a temporary directory and loads them through
 * Environment.LoadSetting, first by path and then by URL. It checks the sequences, the bone map
 * filled from the XML and from the package scan, the schedule tasks and the threads registered for
 * them. A second test serves a file from a local JDK HttpServer in two timed parts to check that
 * readFile returns the whole text.
 */
package com.zalraria.framework.skeleton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The skeleton.xml file fills the sequences, the bones and the schedule, and the bone package is scanned. */
class SettingTest {

	@TempDir
	Path dir;

	@Test
	void loadSettingFillsSequencesBonesAndSchedule() throws Exception {
		// Set before loading because annotated classes in this package are expected to be scanned,
		// adding "loop" and replacing the XML class given for "first".
		Environment.BONE_PACKAGE = "com.zalraria.framework.skeleton.bones";
		Path xml = dir.resolve("skeleton.xml");
		Files.writeString(xml, "<skeleton>\n<sequence><bone name=\"first\"/>\n<bone name=\"fail\"/></sequence>\n"
				+ "<sequence-error><bone name=\"TraceBone\"/></sequence-error>\n"
				+ "<bones><bone name=\"TraceBone\">com.zalraria.framework.skeleton.bones.TraceBone</bone>"
				+ "<bone name=\"first\">overridden.by.Scan</bone></bones>\n"
				+ "<schedule><task name=\"t1\" duration=\"5s\" replay=\"true\"><bone name=\"first\"/><schedule name=\"loop\"/></task></schedule>\n"
				+ "</skeleton>");

		Environment.LoadSetting(xml.toString());

		assertEquals(Arrays.asList("first", "fail"), Environment.SEQUENCE);
		assertEquals(Arrays.asList("TraceBone"), Environment.SEQUENCE_ERROR);
		assertEquals("com.zalraria.framework.skeleton.bones.TraceBone", Environment.BONES.get("TraceBone").className);
		assertEquals("com.zalraria.framework.skeleton.bones.FirstBone", Environment.BONES.get("first").className);
		assertEquals("com.zalraria.framework.skeleton.bones.LoopBone", Environment.BONES.get("loop").className);
		// A BoneInterface class is also kept under its simple name, here through a base class that extends Object.
		assertEquals("com.zalraria.framework.skeleton.bones.FirstBone", Environment.BONES.get("FirstBone").className);
		assertEquals(1, Environment.SCHEDULE.size());
		// A task lists <bone> and <schedule> children in one sequence, kept in document order.
		assertEquals(Arrays.asList("first", "loop"), Environment.SCHEDULE.get(0).TASK_SEQUENCE);
		assertEquals(5000, Environment.SCHEDULE.get(0).duration);
		// Loading also registers a thread for task t1 with the schedule engine.
		assertTrue(SkeletonScheduleEngine.SCHEDULE_TASK_LIST.containsKey("t1"));

		// A setting without a sequence or schedule, here read from a URL, keeps what was loaded before.
		Files.writeString(xml, "<skeleton><sequence-startup><bone name=\"first\"/></sequence-startup></skeleton>");
		// The second file has no main sequence, error sequence or schedule, yet it sets the
		// startup sequence.
		Environment.LoadSetting(xml.toUri().toURL());
		assertEquals(Arrays.asList("first", "fail"), Environment.SEQUENCE);
		assertEquals(Arrays.asList("first"), Environment.SEQUENCE_STARTUP);
		assertEquals(1, Environment.SCHEDULE.size());
	}

	@Test
	void readFileGivesTheWholeTextOfAURLThatArrivesInParts() throws Exception {
		// Port 0 lets the system choose a free port, which is read back at 428.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/skeleton.xml", exchange -> {
			// Length 0 makes the server send the body in chunks, so it arrives in parts.
			exchange.sendResponseHeaders(200, 0);
			OutputStream body = exchange.getResponseBody();
			body.write("<skeleton>\n".getBytes());
			// The first part is flushed, and the 300 ms pause makes the reader see it before the
			// rest exists.
			body.flush();
			try {
				Thread.sleep(300);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
			body.write("</skeleton>\n".getBytes());
			body.close();
		});
		server.start();
		try {
			URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/skeleton.xml");
			// The expected text has no newlines, so readFile joins the lines with no separator.
			assertEquals("<skeleton></skeleton>", Environment.readFile(url));
		} finally {
			// Stopped in finally so the port is freed even when the assertion fails.
			server.stop(0);
		}
	}
}
