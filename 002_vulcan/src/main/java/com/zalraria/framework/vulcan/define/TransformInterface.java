/*
 * Contract for a string-to-string conversion.
 */
package com.zalraria.framework.vulcan.define;

public interface TransformInterface {
	public String transform(String input);
}
