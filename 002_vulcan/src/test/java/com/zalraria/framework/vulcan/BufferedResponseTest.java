package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** J24: the wrapper captures the whole body, from the writer or the stream, and writes nothing through. */
class BufferedResponseTest {

	@Test
	void theWholeBodyIsCapturedFromWriterOrStream() throws Exception {
		HttpServletResponse real = mock(HttpServletResponse.class);
		BufferedHttpResponseWrapper wrapper = new BufferedHttpResponseWrapper(real);
		wrapper.getWriter().print("hello");
		assertEquals(0, wrapper.getBufferSize());
		wrapper.flushBuffer();
		assertEquals("hello", new String(wrapper.getBuffer()));
		assertThrows(IllegalStateException.class, wrapper::getOutputStream);

		wrapper = new BufferedHttpResponseWrapper(real);
		wrapper.getOutputStream().write(new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, wrapper.getBuffer());
		wrapper.resetBuffer();
		assertEquals(0, wrapper.getBufferSize());
		assertThrows(IllegalStateException.class, wrapper::getWriter);
		verifyNoInteractions(real);
	}
}
