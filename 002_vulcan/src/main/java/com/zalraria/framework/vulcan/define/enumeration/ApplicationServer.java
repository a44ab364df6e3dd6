package com.zalraria.framework.vulcan.define.enumeration;

/**
 * <p>
 * Define List of Application Server
 * </p>
 */
public enum ApplicationServer {
	/**
	 * Reordering these constants changes their ordinal() values and compareTo results.
	 */
	TOMCAT,
	GLASSFISH,
	WEBSPHERE,
	WEBLOGIC
}
