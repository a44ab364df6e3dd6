package com.zalraria.framework.vulcan.define.enumeration;

/**
 * <p>
 * Define Type of Rendering
 * </p>
 */
public enum RenderType {
	/**
	 * Reordering these constants changes their ordinal() values and compareTo results.
	 */
	XHTML,
	XML,
	JSON,
	BYTE_STREAM
}
