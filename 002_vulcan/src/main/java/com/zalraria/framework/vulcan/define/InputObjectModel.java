/*
 * Wraps one string value, which may be null.
 */
package com.zalraria.framework.vulcan.define;

public class InputObjectModel {

	public String value = null;

	// constructor
	public InputObjectModel(String value) {
		super();
		this.value = value;
	}
	
}
