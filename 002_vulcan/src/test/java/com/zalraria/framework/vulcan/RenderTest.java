/*
 * Tests the render side of a request. RenderEngine writes headers, drains the cookie stack and
 * returns the bone name for the render type. JSONRender and XMLRender write only the
 * RenderObjecModel entries of the context to the response stream. VulcanServlet runs the skeleton
 * sequence only for URIs ending in .service. Each test shares one mocked response whose output is
 * captured in a buffer.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.define.RenderObjecModel;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.define.enumeration.RenderType;
import com.zalraria.framework.vulcan.render.JSONRender;
import com.zalraria.framework.vulcan.render.RenderEngine;
import com.zalraria.framework.vulcan.render.XMLRender;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Stack;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** The servlet hands .service requests to the sequence, and the render bones answer by type. */
class RenderTest {

	private final HttpServletRequest request = mock(HttpServletRequest.class);
	private final HttpServletResponse response = mock(HttpServletResponse.class);
	private final BufferedServletOutputStream body = new BufferedServletOutputStream();

	/**
	 * A LinkedHashMap keeps insertion order, so 'a' is written before 'b' in the JSON and XML
	 * checked below. The request, response and render type entries are not RenderObjecModel
	 * values, and the renders skip them.
	 */
	private HashMap<String, Object> context(RenderType type) throws Exception {
		when(response.getOutputStream()).thenReturn(body);
		HashMap<String, Object> context = new LinkedHashMap<String, Object>();
		context.put(PARAM.REQUEST.getParamValue(), request);
		context.put(PARAM.RESPONSE.getParamValue(), response);
		context.put(PARAM.RENDER_TYPE.getParamValue(), type);
		context.put("a", new RenderObjecModel("a", 1));
		context.put("b", new RenderObjecModel("b", new String[] { "x", "y" }));
		return context;
	}

	@Test
	void theRenderEngineSendsHeadersAndCookiesThenNamesTheRenderBone() throws Exception {
		HashMap<String, Object> context = context(RenderType.JSON);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("X-Test", "1");
		Stack<Cookie> cookies = new Stack<Cookie>();
		cookies.push(new Cookie("c", "v"));
		context.put(PARAM.HEADER_LIST.getParamValue(), headers);
		context.put(PARAM.COOKIE_LIST.getParamValue(), cookies);

		// The returned string is the next bone to run. The cookie stack is expected to be drained
		// to size 0 as its cookies go to the response.
		assertEquals("JSONRender", new RenderEngine().execute(context));
		verify(response).setHeader("X-Test", "1");
		assertEquals(0, cookies.size());
		context.put(PARAM.RENDER_TYPE.getParamValue(), RenderType.XML);
		assertEquals("XMLRender", new RenderEngine().execute(context));
		context.put(PARAM.RENDER_TYPE.getParamValue(), RenderType.XHTML);
		// XHTML is handed to HTMLFilter rather than to a render bone of its own.
		assertEquals("HTMLFilter", new RenderEngine().execute(context));
		context.put(PARAM.RENDER_TYPE.getParamValue(), RenderType.BYTE_STREAM);
		// BYTE_STREAM gives null, since the body has already been written by the process.
		assertNull(new RenderEngine().execute(context));
		context.remove(PARAM.RESPONSE.getParamValue());
		// Without a response in the context, the engine is expected to throw rather than return a
		// name.
		assertThrows(SkeletonException.class, () -> new RenderEngine().execute(context));
	}

	@Test
	void jsonAndXmlRenderWriteTheRenderObjects() throws Exception {
		new JSONRender().execute(context(RenderType.JSON));
		// The array becomes a JSON array, and the number stays unquoted.
		assertEquals("{\"a\":1,\"b\":[\"x\",\"y\"]}", new String(body.getBuffer()));
		// The buffer is cleared so the XML check sees only XMLRender's output.
		body.reset();
		new XMLRender().execute(context(RenderType.XML));
		// Each element of the array "b" is expected as a <b0> element inside <b>.
		assertEquals("<result><a>1</a><b><b0>x</b0><b0>y</b0></b></result>", new String(body.getBuffer()));
	}

	@Test
	void theServletRunsTheSequenceForServiceUrisOnly() throws Exception {
		// Called only for its response stub, so the servlet writes into the buffer.
		context(RenderType.XML);
		// Environment is global, so the sequence is reduced to the one XMLRender bone. This makes
		// the servlet's run end with XML output.
		Environment.SEQUENCE.clear();
		Environment.SEQUENCE.add("XMLRender");
		Environment.BONES.put("XMLRender", new com.zalraria.framework.skeleton.model.BoneModel("XMLRender", XMLRender.class.getName()));
		when(request.getContentType()).thenReturn(VulcanCore.XML_CONTENT_TYPE);
		when(request.getRequestURI()).thenReturn("/vulcan/page.service");
		new VulcanServlet().doGet(request, response);
		// The context the servlet builds holds no RenderObjecModel, so the result element is
		// empty.
		assertEquals("<result></result>", new String(body.getBuffer()));

		body.reset();
		// A URI without the .service suffix gets a fixed plain message. doPost is expected to take
		// the same check as doGet.
		when(request.getRequestURI()).thenReturn("/vulcan/page.html");
		new VulcanServlet().doPost(request, response);
		assertEquals("This service support only postfix \".service\"", new String(body.getBuffer()));
	}
}
