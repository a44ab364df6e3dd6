/*
 * Tests the protected helpers a VulcanProcess offers once init has read a request, response and
 * session id from the parameter map. Helpers store headers, cookies, render values and the
 * transaction id on the process. After destroy(p), they are visible in the map. The order init,
 * helpers, destroy is needed, because the asserts read the map only after destroy. The second test
 * sends a file straight to the mocked response stream.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.zalraria.framework.vulcan.define.RenderObjecModel;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.define.enumeration.RenderType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

/** The helpers a process uses: secure ids, transactions, cookies, headers, renders, JSON and streams. */
class ProcessHelpersTest {

	/**
	 * A process with an empty execute, enough to call the inherited helpers.
	 */
	public static class Helper extends VulcanProcess {
		public String execute(VulcanHashParameter p) {
			return null;
		}
	}

	/**
	 * JUnit makes a new test instance per method, so each test gets fresh mocks and a fresh output
	 * buffer.
	 */
	private final HttpServletRequest request = mock(HttpServletRequest.class);
	private final HttpServletResponse response = mock(HttpServletResponse.class);
	private final HttpSession session = mock(HttpSession.class);
	private final BufferedServletOutputStream body = new BufferedServletOutputStream();

	/**
	 * The session reports no attributes, the request carries one VULCAN_TRANS cookie with "t-old",
	 * and response output goes into the buffer. helper.init(p) must run last, after the map holds
	 * the request, response and session id.
	 */
	private VulcanHashParameter init(Helper helper) throws Exception {
		when(request.getSession()).thenReturn(session);
		when(session.getAttributeNames()).thenReturn(Collections.emptyEnumeration());
		when(request.getCookies()).thenReturn(new Cookie[] { new Cookie("VULCAN_TRANS", "t-old") });
		when(response.getOutputStream()).thenReturn(body);
		VulcanHashParameter p = new VulcanHashParameter(new HashMap<String, Object>());
		p.put(PARAM.REQUEST.getParamValue(), request);
		p.put(PARAM.RESPONSE.getParamValue(), response);
		p.put(PARAM.SESSION_ID.getParamValue(), "s1");
		helper.init(p);
		return p;
	}

	@Test
	void idsTransactionsCookiesHeadersAndRendersReachTheParameters() throws Exception {
		Helper helper = new Helper();
		VulcanHashParameter p = init(helper);

		// Ids are hex strings: 64 digits is 256 bits and 128 digits is 512 bits. Two calls with
		// the same key are expected to differ.
		String id = helper.createSecureID("k");
		assertTrue(id.matches("[0-9a-f]{64}"));
		assertNotEquals(id, helper.createSecureID("k"));
		assertTrue(helper.createSecureID512("k").matches("[0-9a-f]{128}"));

		// getTransaction is expected to read the existing transaction cookie from the request.
		assertEquals("t-old", helper.getTransaction(p));
		String transaction = helper.createTransaction(p);
		assertEquals(transaction, p.get(PARAM.TRANSACTION_ID));
		helper.setHeader("X-A", "1");
		// setRender wraps the list in a RenderObjecModel under the name "r". getJSON writes it
		// compactly as [1,2].
		helper.setRender(p, "r", Arrays.asList(1, 2));
		assertEquals("[1,2]", helper.getJSON(((RenderObjecModel) p.get("r")).value));
		// The asserts below read cookies, headers and the session id from p, which are expected
		// there only after destroy.
		helper.destroy(p);

		// The new transaction id is expected on top of the cookie stack, under the same
		// VULCAN_TRANS name it was read from.
		Stack<Cookie> cookies = (Stack<Cookie>) p.get(PARAM.COOKIE_LIST);
		assertEquals("VULCAN_TRANS", cookies.peek().getName());
		assertEquals(transaction, cookies.peek().getValue());
		assertEquals("1", ((HashMap<String, String>) p.get(PARAM.HEADER_LIST)).get("X-A"));
		assertEquals("s1", p.get(PARAM.SESSION_ID));

		// A cookie read back from the request is removed on "/", where setCookie puts it.
		HttpServletRequest other = mock(HttpServletRequest.class);
		when(other.getCookies()).thenReturn(new Cookie[] { new Cookie("A", "a") });
		// The one-argument form uses the request given to init and returns the value of the cookie
		// it removes.
		assertEquals("t-old", helper.removeCookie("VULCAN_TRANS"));
		assertEquals("a", helper.removeCookie(other, response, "A"));
		ArgumentCaptor<Cookie> removed = ArgumentCaptor.forClass(Cookie.class);
		// Each removal adds a cookie to the response: two calls give two cookies, each with path
		// "/" and max age 0.
		verify(response, times(2)).addCookie(removed.capture());
		for (Cookie cookie : removed.getAllValues()) {
			assertEquals("/", cookie.getPath());
			assertEquals(0, cookie.getMaxAge());
		}
	}

	@Test
	void aFileIsSentAsAByteStreamAttachment(@TempDir Path dir) throws Exception {
		Helper helper = new Helper();
		VulcanHashParameter p = init(helper);
		Path file = dir.resolve("report.txt");
		Files.writeString(file, "report");
		helper.setHeader("X-A", "1");
		helper.destroy(p);

		// destroy ran first so that the X-A header is in p when the file is sent.
		// setContentLength(6) is the byte length of "report". The true flag goes with the
		// attachment disposition checked below.
		helper.sendFileViaByteStream(p, "text/plain", file.toString(), true);

		assertEquals("report", new String(body.getBuffer()));
		verify(response).addHeader("Content-Disposition", "attachment; filename=report.txt");
		verify(response).setHeader("X-A", "1");
		verify(response).setContentType("text/plain");
		verify(response).setContentLength(6);
		// BYTE_STREAM is the render type for which RenderTest expects the render engine to name no
		// further bone.
		assertEquals(RenderType.BYTE_STREAM, p.get(PARAM.RENDER_TYPE));
	}
}
