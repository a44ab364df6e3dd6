package com.zalraria.framework.vulcan;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletOutputStream;

/**
 * Keeps every written byte in memory, with no upper bound.
 */
public class BufferedServletOutputStream extends ServletOutputStream {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Get the bytes.
     * 
     * @return The bytes.
     */
    public byte[] getBuffer() {
        // Returns a new copy on each call.
        return buffer.toByteArray();
    }

    /*
     * Overrides standard method.
     */
    public void write(int b) {
        buffer.write(b);
    }

    /**
     * Reset the buffer.
     */
    public void reset() {
        buffer.reset();
    }

    /**
     * Set the buffer size.
     * 
     * @param size
     *            The size of the buffer.
     */
    public void setBufferSize(int size) {
        // The size is only the initial capacity. Existing content is dropped, and a negative size
        // throws IllegalArgumentException.
        buffer = new ByteArrayOutputStream(size);
    }
}
