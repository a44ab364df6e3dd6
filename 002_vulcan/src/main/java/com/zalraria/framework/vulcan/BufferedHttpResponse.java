package com.zalraria.framework.vulcan;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Wraps a response so that text output is held in memory and read back with getBodyContent().
 * Binary output passes straight to the wrapped response. Each instance uses either the writer or
 * the stream, never both.
 */
public class BufferedHttpResponse extends HttpServletResponseWrapper {

	private CharArrayWriter charBuffer;
	private PrintWriter charWriter;

	private ServletOutputStream outputStream;

	private boolean textContent = false;
	/**
	 * Kept only in this wrapper. setCharacterEncoding never forwards it to the wrapped response.
	 * It is used solely to decode bytes captured by the buffered stream.
	 */
	private String characterEncoding = "UTF-8";

	public BufferedHttpResponse(HttpServletResponse response) {
		super(response);
	}

	/**
	 * Get the character encoding.
	 * 
	 * @return character encoding name
	 */
	public final String getCharacterEncoding() {
		return this.characterEncoding;
	}

	/**
	 * Set the character encoding.
	 * 
	 * @param String
	 *            containing the name of the character encoding
	 */
	public final void setCharacterEncoding(String characterEncoding) {
		VulcanCore.log.debug("Setting character encoding [" + characterEncoding + "] on wrapped response.");
		this.characterEncoding = characterEncoding;
	}

	/**
	 * Set the content type.
	 * 
	 * @param String
	 *            containing the content type
	 */
	public final void setContentType(String contentType) {
		super.setContentType(contentType);
		VulcanCore.log.debug("Setting content type [" + contentType + "] on wrapped response.");
		// Any type beginning with "text", such as "text/html; charset=UTF-8", marks the content as
		// text. A later non-text type never clears the flag. A null type throws
		// NullPointerException after the wrapped response has already received it.
		if (contentType.startsWith("text")) {
			textContent = true;
		}
	}

	/**
	 * Returns buffered contents of response.
	 * 
	 * @return String contents of response
	 */
	public final String getBodyContent() {
		String content = "";
		// Binary responses return "" because their bytes went to the wrapped response.
		if (!isBinary()) {
			if (charBuffer != null) {
				content = charBuffer.toString();
			} else {
				// The result is "" when neither a writer nor a stream was requested, or when the
				// stream was the wrapped response's, taken before a text content type was set.
				if (outputStream instanceof CapturedOutputStream) {
					content = ((CapturedOutputStream) outputStream).decodeContent(characterEncoding);
				}
			}

			VulcanCore.log.debug("Returning buffered text content of length [" + content.length() + "].");
		}
		return content;
	}

	/**
	 * Returns writer used by client for response output. By using a
	 * CharArrayWriter, we ensure that the complete response is buffered in
	 * memory and can be retrieved with getBodyContent().
	 * 
	 * @return writer to buffer response content
	 */
	public final PrintWriter getWriter() throws IOException {
		if (outputStream != null) {
			throw new IllegalStateException("Already using servlet output stream for response output.");
		} else {
			if (charBuffer == null) {
				initWriter();
				VulcanCore.log.debug("Client requested PrintWriter. Complete response will be buffered in StringWriter.");
				// Writer output always counts as text, whatever the content type.
				textContent = true;
			}
			return charWriter;
		}
	}

	/**
	 * Returns output stream to buffer contents. If the response carries text
	 * content, then return wrapped buffered output stream that will be used to
	 * buffer data and can then be retrieved with a call to getBodyContent().
	 * Otherwise, the output stream for the original response is returned.
	 * 
	 * @return output stream used for response content
	 */
	public final ServletOutputStream getOutputStream() throws IOException {

		if (charBuffer != null) {
			throw new IllegalStateException("Alreay using writer for response output.");
		} else {
			if (outputStream == null) {
				// The choice is fixed on the first call. setContentType must come before
				// getOutputStream for text to be buffered.
				if (textContent) {
					outputStream = new CapturedOutputStream();
					VulcanCore.log.debug("Client requested ServletOutputStream for text content. Returning buffered servlet output stream.");
				} else {
					outputStream = super.getOutputStream();
					VulcanCore.log.debug("Client requested ServletOutputStream for non text content. Returning ServletOutputStream from original response.");
				}
			}
			return outputStream;
		}
	}

	/**
	 * Get initial buffer size.
	 * 
	 * @return current initial buffer size
	 */
	public final int getBufferSize() {
		// Reports the initial capacity of the in-memory buffers. It is not a limit, since the
		// buffers grow as needed.
		return 16384;
	}

	/**
	 * Does nothing; content stays buffered.
	 */
	public final void flushBuffer() throws IOException {
	}

	/**
	 * Callers invoke this method to determine whether the response content is
	 * character or binary data.
	 * 
	 * @return true if binary data, false if its character data
	 */
	public final boolean isBinary() {
		return !textContent;
	}

	/**
	 * Initialize writer for buffering content.
	 */
	protected final void initWriter() throws IOException {
		charBuffer = new CharArrayWriter(16384);
		charWriter = new PrintWriter(charBuffer);
		// Also takes the wrapped response's writer, so the underlying response is in writer mode
		// from here on.
		getResponse().getWriter();
	}

	/**
	 * Determine if we're currently writing to a buffer.
	 * 
	 * @return true if writing to a buffer
	 */
	protected final boolean hasWriter() {
		return (charBuffer != null);
	}

	/**
	 * Provides a buffered output stream that captures content written to
	 * response output stream.
	 */
	private final static class CapturedOutputStream extends ServletOutputStream {
		/** Buffer to capture content */
		private ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);

		/** Constructor */
		private CapturedOutputStream() {
		}

		/**
		 * Returns contents of buffer.
		 * 
		 * @param charEncoding
		 *            String name of the encoding to use for decoding buffer
		 * 
		 * @return String containing the content
		 */
		public final String decodeContent(String charEncoding) {
			String content;
			try {
				// Falls back to the platform default charset when the encoding name is unknown.
				content = buffer.toString(charEncoding);
			} catch (UnsupportedEncodingException ueEx) {
				content = buffer.toString();
			}
			return content;
		}

		/**
		 * Write byte data to the buffer.
		 * 
		 * @param data
		 *            the data to write
		 */
		public final void write(int data) throws IOException {
			// Only the single-byte write is overridden. Array writes reach the buffer through the
			// inherited loop over this method.
			buffer.write(data);
		}
	}
}
