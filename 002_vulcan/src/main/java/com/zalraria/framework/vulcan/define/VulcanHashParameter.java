/*
 * HashMap of string keys to values that starts as a copy of a given map and adds overloads keyed
 * by PARAM constants, each converted to its string key.
 */
package com.zalraria.framework.vulcan.define;

import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.util.HashMap;

public class VulcanHashParameter  extends HashMap<String,Object> {
	
	public VulcanHashParameter(HashMap<String,Object> map) {
		// putAll copies the entries, not the values themselves; a null map throws
		// NullPointerException.
		this.putAll(map);		
	}
	
	public void set(String key,Object value) {
		// check input
		if (key!=null&&value!=null) {
			this.put(key, value);
		}
	}// set
	
	public void set(PARAM paramValue, Object value) {
		// convert param to string
		this.set(paramValue.getParamValue(),value);
	}
	
	public Object get(PARAM paramValue) {
		return this.get(paramValue.getParamValue());
	}
	
	public Object remove(PARAM paramValue) {
		// Removes the entry stored under the constant's string key and returns its value, or null
		// if there was none.
		return this.remove(paramValue.getParamValue());
	}
}
