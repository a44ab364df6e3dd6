/*
 * Contract for a check that says whether a given value passes.
 */
package com.zalraria.framework.vulcan.define;

public interface ValidateInterface {	
	public abstract boolean isValid(Object value);	
}
