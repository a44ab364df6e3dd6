package com.zalraria.framework.vulcan;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Captures every byte of output, from the writer or the stream, in one in-memory buffer. This
 * class never writes to the wrapped response.
 */
public class BufferedHttpResponseWrapper extends HttpServletResponseWrapper {
    private BufferedServletOutputStream bufferStream = new BufferedServletOutputStream();

    private PrintWriter writer = null;

    private ServletOutputStream outputStream = null;

    public BufferedHttpResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    /**
     * Get the buffered response.
     * 
     * @return The buffered response.
     */
    public byte[] getBuffer() {
        return bufferStream.getBuffer();
    }

    /*
     * Overides standard HttpResponse method.
     * 
     * @see javax.servlet.ServletResponseWrapper#getWriter()
     */
    @Override
    public PrintWriter getWriter() throws IOException {

        if (outputStream != null) {
            throw new IllegalStateException("The Servlet API forbids calling getWriter( ) after getOutputStream( ) has been called");
        }

        if (writer == null) {
            // The PrintWriter encodes characters with the response's encoding. Its text reaches
            // getBuffer() only after flushBuffer() or a flush on the writer.
            writer = new PrintWriter(new OutputStreamWriter(bufferStream, getCharacterEncoding()));
        }

        return writer;
    }

    /*
     * Overides standard HttpResponse method.
     * 
     * @see javax.servlet.ServletResponseWrapper#getOutputStream()
     */
    @Override
    public ServletOutputStream getOutputStream() throws IOException {

        if (writer != null) {
            throw new IllegalStateException("The Servlet API forbids calling getOutputStream( ) after getWriter( ) has been called");
        }

        if (outputStream == null) {
            outputStream = bufferStream;
        }

        return outputStream;
    }

    /*
     * Overides standard HttpResponse method.
     * 
     * @see javax.servlet.ServletResponseWrapper#flushBuffer()
     */
    @Override
    public void flushBuffer() throws IOException {
        if (outputStream != null) {
            outputStream.flush();
        } else if (writer != null) {
            writer.flush();
        }
    }

    /*
     * Overides standard HttpResponse method.
     * 
     * @see javax.servlet.ServletResponseWrapper#getBufferSize()
     */
    @Override
    public int getBufferSize() {
        // Copies the whole buffer to measure it. The result is the number of bytes written so far,
        // not a capacity, and is 0 when nothing has been written.
        return bufferStream.getBuffer().length;
    }

    /*
     * Overides standard HttpResponse method.
     * 
     * @see javax.servlet.ServletResponseWrapper#reset()
     */
    @Override
    public void reset() {
        // Clears only the body bytes, those still held in the writer included. Headers and status
        // on the wrapped response stay, and so does the writer-or-stream choice.
        resetBuffer();
    }

    /*
     * Overides standard HttpResponse method.
     * 
     * @see javax.servlet.ServletResponseWrapper#resetBuffer()
     */
    @Override
    public void resetBuffer() {
        if (writer != null) {
            writer.flush();
        }
        bufferStream.reset();
    }

    /*
     * Overides standard HttpResponse method.
     * 
     * @see javax.servlet.ServletResponseWrapper#setBufferSize(int)
     */
    @Override
    public void setBufferSize(int size) {
        // Replaces the buffer and discards anything already written.
        bufferStream.setBufferSize(size);
    }

}
