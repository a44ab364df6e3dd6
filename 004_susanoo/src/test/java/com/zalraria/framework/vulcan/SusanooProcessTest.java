/*
 * Runs the susanoo processes through VulcanCore.executeProcess, with a mocked request, response
 * and session, after registering each process class under a name once for the whole class. params
 * builds a parameter map holding the request, the response and a page model, and it stubs the
 * mocks again on every call. fails expects a VulcanException and returns it so the test can read
 * its error code. The tests cover the challenge-response token cycle, the error handler's XML
 * answer, and the info service behind a passkey. Mocks and the output buffer belong to each test
 * instance, while process mappings, service mappings and config are static and shared.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.zalraria.framework.vulcan.define.InputObjectModel;
import com.zalraria.framework.vulcan.define.PageModel;
import com.zalraria.framework.vulcan.define.ServiceModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.susanoo.ChallengeResponseToken;
import com.zalraria.framework.vulcan.susanoo.ValidateNavigateRule;
import com.zalraria.framework.vulcan.susanoo.handler.ErrorHandler;
import com.zalraria.framework.vulcan.susanoo.info.InfoService;
import com.zalraria.framework.vulcan.susanoo.info.ValidateAccess;

import java.util.HashMap;
import java.util.Stack;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The susanoo processes, run as the core runs a process. */
class SusanooProcessTest {

	private final HttpServletRequest request = mock(HttpServletRequest.class);
	private final HttpServletResponse response = mock(HttpServletResponse.class);
	private final HttpSession session = mock(HttpSession.class);
	/**
	 * Collects whatever a process writes to the response output stream, and the tests read it back
	 * through getBuffer.
	 */
	private final BufferedServletOutputStream body = new BufferedServletOutputStream();

	@BeforeAll
	static void processes() {
		// Static so that it runs once before all tests; the mappings are global in
		// VulcanCorePluginConnector.
		VulcanCorePluginConnector.addProcessClassMapping("challenge-response-token", ChallengeResponseToken.class.getName());
		VulcanCorePluginConnector.addProcessClassMapping("validate-navigate", ValidateNavigateRule.class.getName());
		VulcanCorePluginConnector.addProcessClassMapping("error-handler", ErrorHandler.class.getName());
		VulcanCorePluginConnector.addProcessClassMapping("info-service", InfoService.class.getName());
		VulcanCorePluginConnector.addProcessClassMapping("validate-access", ValidateAccess.class.getName());
	}

	/**
	 * A null crtCookie makes getCookies return null (no cookies at all), otherwise the request
	 * carries one _CRT cookie; secure sets isSecureSession on the page, and the token check is
	 * skipped when it is false.
	 */
	private VulcanHashParameter params(String crtCookie, boolean secure) throws Exception {
		when(request.getSession()).thenReturn(session);
		when(request.getCookies()).thenReturn(crtCookie == null ? null : new Cookie[] { new Cookie("_CRT", crtCookie) });
		when(response.getOutputStream()).thenReturn(body);
		PageModel page = new PageModel("/p.service", "p");
		page.isSecureSession = secure;
		VulcanHashParameter p = new VulcanHashParameter(new HashMap<String, Object>());
		p.put(PARAM.REQUEST.getParamValue(), request);
		p.put(PARAM.RESPONSE.getParamValue(), response);
		p.put(PARAM.PAGE_MODEL.getParamValue(), page);
		return p;
	}

	private VulcanException fails(String process, VulcanHashParameter p) {
		// Uses the same arguments as the direct calls in the tests, so a failure differs from a
		// success only in the outcome.
		return assertThrows(VulcanException.class, () -> VulcanCore.executeProcess("r", process, p, 0, 5));
	}

	@Test
	void theChallengeTokenMustComeBackAndIsRenewedEachTime() throws Exception {
		VulcanHashParameter p = params(null, true);
		// With no cookie on a secure page, the process issues a token: it pushes a _CRT cookie
		// onto the COOKIE_LIST stack and stores its value in the session.
		VulcanCore.executeProcess("r", "challenge-response-token", p, 0, 5);
		Cookie issued = ((Stack<Cookie>) p.get(PARAM.COOKIE_LIST)).peek();
		assertEquals("_CRT", issued.getName());
		verify(session).setAttribute("_CRT", issued.getValue());

		// The session now holds the issued value and the request sends it back, so the call
		// succeeds and pushes a fresh value.
		when(session.getAttribute("_CRT")).thenReturn(issued.getValue());
		p = params(issued.getValue(), true);
		VulcanCore.executeProcess("r", "challenge-response-token", p, 0, 5);
		assertNotEquals(issued.getValue(), ((Stack<Cookie>) p.get(PARAM.COOKIE_LIST)).peek().getValue());

		// The session still returns the issued value, so a cookie of "forged" does not match and
		// fails with 1001.
		assertEquals("1001", fails("challenge-response-token", params("forged", true)).getErrorCode());
		// On a page that is not secure, no cookie is pushed and nothing fails.
		p = params(null, false);
		VulcanCore.executeProcess("r", "challenge-response-token", p, 0, 5);
		assertTrue(((Stack<Cookie>) p.get(PARAM.COOKIE_LIST)).isEmpty());

		// Reuses the same parameters; validate-navigate sets RESPONSE_CASE to CASE_SUCCESS here.
		VulcanCore.executeProcess("r", "validate-navigate", p, 0, 5);
		assertEquals(VulcanProcess.CASE_SUCCESS, p.get(PARAM.RESPONSE_CASE));
	}

	@Test
	void theErrorHandlerAnswersAMissingTokenAsXml() throws Exception {
		// The session holds a token but the request sends no cookie, so the process fails, and the
		// exception is stored under EXCEPTION for the handler to answer.
		when(session.getAttribute("_CRT")).thenReturn("issued");
		VulcanHashParameter p = params(null, true);
		p.put(PARAM.EXCEPTION.getParamValue(), fails("challenge-response-token", p));
		VulcanCore.executeProcess("r", "error-handler", p, 0, 5);
		// The XML carries the error code 1000, the message, and the class name of the process that
		// threw.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error>\n<code>1000</code>\n<message>No Challene in request</message>\n<class>"
				+ ChallengeResponseToken.class.getName() + "</class>\n</error>\n", new String(body.getBuffer()));
		verify(response).setContentType("text/html");
	}

	@Test
	void theInfoServiceListsServicesBehindThePasskey() throws Exception {
		// PASSKEY is set in the shared static config, and clearing the service mapping leaves only
		// "info" to be listed.
		VulcanCore.setConfig("PASSKEY", "secret");
		VulcanCorePluginConnector.clearServiceMapping();
		VulcanCorePluginConnector.addServiceMapping(new ServiceModel("info", "info-service"));

		VulcanHashParameter p = params(null, true);
		// The input is keyed "p", the same name params gives the page model.
		p.put("p", new InputObjectModel("wrong"));
		assertEquals("1001", fails("validate-access", p).getErrorCode());
		// A refused passkey writes this text to the body as well as throwing 1001.
		assertEquals("Access denine", new String(body.getBuffer()));

		// The body buffer is a field, so it is reset first to keep the refusal text out of the
		// next check.
		body.reset();
		p = params(null, true);
		p.put("p", new InputObjectModel("secret"));
		// A matching passkey makes validate-access return null.
		assertNull(VulcanCore.executeProcess("r", "validate-access", p, 0, 5));
		VulcanCore.executeProcess("r", "info-service", p, 0, 5);
		// The listing shows each mapped service with up-time and request-count at 0 and its
		// process names.
		assertEquals("{\"service-list\":[{\"name\":\"info\",\"up-time\":0,\"request-count\":0,\"process-list\":[\"info-service\"]}]}",
				new String(body.getBuffer()));
		// Counts the content-type settings made on this test's own response mock across both runs.
		verify(response, org.mockito.Mockito.times(2)).setContentType(eq("text/html"));
	}
}
