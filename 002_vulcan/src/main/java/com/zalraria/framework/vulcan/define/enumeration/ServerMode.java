package com.zalraria.framework.vulcan.define.enumeration;

/**
 * <p>
 * Define List of Application Server Mode
 * </p>
 */
public enum ServerMode {
	/**
	 * Reordering these constants changes their ordinal() values and compareTo results.
	 */
	PROD,
	UAT,
	SIT,
	DEVELOP
}
