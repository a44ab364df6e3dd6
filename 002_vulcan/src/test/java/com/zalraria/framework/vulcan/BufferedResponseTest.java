/*
 * Exercises two response buffers against mocked servlet responses. BufferedHttpResponseWrapper
 * keeps the text or bytes written to it and lets only the encoding lookup reach the real response.
 * BufferedHttpResponse hands a stream requested before any content type straight to the response.
 * Mockito's verify calls show which response methods were reached.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The wrapper captures the whole body, from the writer or the stream, and writes nothing through;
 * the filter's buffer gives no text for a stream that went to the response.
 */
class BufferedResponseTest {

	@Test
	void theWholeBodyIsCapturedFromWriterOrStream() throws Exception {
		HttpServletResponse real = mock(HttpServletResponse.class);
		// The writer must encode with the real response's charset, so the captured bytes are
		// compared against the TIS-620 form of the text.
		when(real.getCharacterEncoding()).thenReturn("TIS-620");
		BufferedHttpResponseWrapper wrapper = new BufferedHttpResponseWrapper(real);
		wrapper.getWriter().print("dropped");
		// resetBuffer throws away "dropped", so only the second print is left.
		wrapper.resetBuffer();
		wrapper.getWriter().print("hello สวัสดี");
		// getBufferSize reports 0 even while text is being held.
		assertEquals(0, wrapper.getBufferSize());
		// flushBuffer moves the writer's text into the captured bytes without writing to the real
		// response.
		wrapper.flushBuffer();
		assertArrayEquals("hello สวัสดี".getBytes("TIS-620"), wrapper.getBuffer());
		// Once the writer is in use the stream is refused, as the servlet API requires for a
		// single response.
		assertThrows(IllegalStateException.class, wrapper::getOutputStream);
		verify(real).getCharacterEncoding();
		verifyNoMoreInteractions(real);

		real = mock(HttpServletResponse.class);
		wrapper = new BufferedHttpResponseWrapper(real);
		// Bytes written to the stream are kept exactly as given, with no charset involved.
		wrapper.getOutputStream().write(new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, wrapper.getBuffer());
		wrapper.resetBuffer();
		assertEquals(0, wrapper.getBufferSize());
		assertThrows(IllegalStateException.class, wrapper::getWriter);
		// The real response was never called, not even for its encoding.
		verifyNoInteractions(real);
	}

	@Test
	void aStreamTakenBeforeATextTypeStaysTheResponsesAndGivesNoText() throws Exception {
		HttpServletResponse real = mock(HttpServletResponse.class);
		ServletOutputStream stream = mock(ServletOutputStream.class);
		when(real.getOutputStream()).thenReturn(stream);
		BufferedHttpResponse buffered = new BufferedHttpResponse(real);
		// The stream returned is the response's own, so nothing is buffered, and the body text
		// stays empty after text/html is set.
		assertEquals(stream, buffered.getOutputStream());
		buffered.setContentType("text/html");
		assertEquals("", buffered.getBodyContent());
	}
}
