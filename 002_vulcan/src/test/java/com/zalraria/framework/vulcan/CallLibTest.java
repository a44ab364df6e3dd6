/*
 * Builds a jar holding UpperCall and a second class, loads it as an external call library, and
 * checks that UpperCall is registered under "upper" and under ".UpperCall". It then runs the class
 * through a page helper's callLib. The status in the returned map depends on the server mode and
 * on whether the call fails or its name is unknown.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalraria.framework.vulcan.define.enumeration.ServerMode;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** @Call and StandardCallInterface classes found in a jar of WEB-INF/lib, run by callLib. */
class CallLibTest {

	@Test
	void callLibRunsTheLibraryFoundInTheJar(@TempDir Path dir) throws Exception {
		File jar = PluginTest.jar(dir.resolve("lib.jar").toFile(), "com/zalraria/framework/vulcan/UpperCall.class", "",
				"org/other/Skipped.class", "");
		VulcanCore.loadExternalCallLib(jar.getPath());
		assertEquals(UpperCall.class.getName(), VulcanCore.standardCallClasses.get("upper"));
		assertEquals(UpperCall.class.getName(), VulcanCore.standardCallClasses.get(".UpperCall"));

		HashMap<String, Object> in = new HashMap<String, Object>();
		in.put("text", "abc");
		// The input text=abc comes back as ABC, with status SUCCESS.
		HashMap out = new ProcessHelpersTest.Helper().callLib("upper", in);
		assertEquals("ABC", out.get("text"));
		assertEquals("SUCCESS", out.get("status"));

		VulcanCore.setServerMode(ServerMode.DEVELOP);
		// In DEVELOP mode the same library, called by its dot-prefixed name, reports WARN instead
		// of SUCCESS.
		assertEquals("WARN", new ProcessHelpersTest.Helper().callLib(".UpperCall", in).get("status"));
		// A library that fails outside production reports the error too.
		VulcanCore.setServerMode(ServerMode.SIT);
		// The empty map gives the library no "text" entry, and it reports ERROR.
		assertEquals("ERROR", new ProcessHelpersTest.Helper().callLib("upper", new HashMap<String, Object>()).get("status"));
		VulcanCore.setServerMode(ServerMode.PROD);
		// An unregistered name gives ERROR. The server mode is static, so PROD stays set after
		// this test.
		assertEquals("ERROR", new ProcessHelpersTest.Helper().callLib("missing", in).get("status"));
	}
}
