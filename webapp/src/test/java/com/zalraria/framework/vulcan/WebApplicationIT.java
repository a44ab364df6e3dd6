/*
 * Drives the deployed war over HTTP with the JDK client. Each request is a GET to BASE plus a
 * path, with an optional Content-Type header, and the tests check status, headers and body text.
 * The tests cover a .service page rendered in the default.xhtml layout with the error case, an
 * unmapped page that shows a message from the database, XML and JSON renders chosen by content
 * type, and the info page listing services, bones and config. They need the server running and a
 * database seeded with the expected rows.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * The web start, .service pages, layout, info page, plugins and setup loaders through the built
 * war in Jetty, which the build starts before this test and stops after it (the address is the
 * system property vulcan.url).
 */
class WebApplicationIT {

	/**
	 * When the property is absent, the tests fall back to a local server on port 8080.
	 */
	private static final String BASE = System.getProperty("vulcan.url", "http://localhost:8080/vulcan");

	private final HttpClient client = HttpClient.newHttpClient();

	/**
	 * A null contentType sends no header, and the first test expects the HTML layout for that
	 * case.
	 */
	private HttpResponse<String> get(String path, String contentType) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BASE + path));
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void servicePageIsRefusedByTheLicenceAndRendersTheErrorCaseInTheLayout() throws Exception {
		HttpResponse<String> response = get("/index.service", null);
		// The status is 200 even though the page renders an error case.
		assertEquals(200, response.statusCode());
		// The layout used is reported in the _layout_template header.
		assertEquals("default.xhtml", response.headers().firstValue("_layout_template").orElse(null));
		String body = response.body();
		assertTrue(body.startsWith("<html xmlns=\"http://www.w3.org/1999/xhtml\">"), body);
		assertTrue(body.contains("<div id=\"main\"><h1>Error</h1>"), body);
		assertTrue(body.contains("Cannot find response case"), body);
		// The output must carry no panel comments and no newlines at all.
		assertFalse(body.contains("<!--panel"), body);
		assertFalse(body.contains("\n"), body);
		// The response also sets a VULCAN cookie.
		assertTrue(response.headers().allValues("Set-Cookie").stream().anyMatch(c -> c.startsWith("VULCAN=")));
	}

	@Test
	void unmappedPageTakesTheExceptionSequenceWithTheMessageLoadedFromTheDatabase() throws Exception {
		String body = get("/nothing.service", null).body();
		// The Thai text is the 1001 message the setup loaders read from the database.
		assertTrue(body.contains("<p id=\"error-message\">ไม่พบหน้านี้</p>"), body);
	}

	@Test
	void xmlAndJsonContentTypesAreRenderedByTheirBones() throws Exception {
		// The content type application/client selects the XML render, and an empty result gives
		// this bare element.
		assertEquals("<result></result>", get("/index.service", "application/client").body());
		assertEquals("{}", get("/index.service", "application/json").body());
	}

	@Test
	void infoPageListsThePluginServicesBonesAndConfig() throws Exception {
		String body = get("/info", null).body();
		assertTrue(body.contains("\"Name\":\"service-startup-process\""), body);
		assertTrue(body.contains("\"Name\":\"susanoo-info\",\"Processes\":[\"validate-access\",\"info-service\"]"), body);
		// Bones are listed as name, semicolon and Class= with the full class name.
		assertTrue(body.contains("BeginProcess;Class=com.zalraria.framework.vulcan.process.BeginProcess"), body);
		assertTrue(body.contains("JSONRender;Class=com.zalraria.framework.vulcan.render.JSONRender"), body);
		assertTrue(body.contains("ZipLogFile;Class=com.zalraria.framework.vulcan.plugin.ZipLogOldFile"), body);
		assertTrue(body.contains("CONTEXT=vulcan"), body);
		// The info page also reports the StateBuffer count, which is expected to be 0 here.
		assertTrue(body.contains("StateBuffer <br />0"), body);
	}
}
