package com.zalraria.framework.vulcan.define.enumeration;

/**
 * <p>
 * Define List of Rendering Scope
 * </p>
 */
public enum SCOPE {
	/**
	 * Reordering these constants changes their ordinal() values and compareTo results.
	 */
	STATIC,
	SESSION,
	TRANSACTION,
	REQUEST
}
