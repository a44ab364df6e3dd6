/*
 * Holds a named value tied to a session id and gives the value back only to a caller that presents
 * the same id. The class is Serializable, and toString expands array values element by element.
 */
package com.zalraria.framework.vulcan.define;

import java.io.Serializable;

public class SessionObjectModel implements Serializable {

	public String name = ""; 		// Name of object
	/**
	 * Compared with equals in getValue, so it must be non-null by then; the no-argument
	 * constructor leaves it empty.
	 */
	public String SESSION_ID = ""; 
	public Object value = null; 	// Value
		
	// constructor
	public SessionObjectModel() {
	}
	// constructor
	public SessionObjectModel(String sessionid,String name, Object value) {
		super();
		this.name = name;
		this.value = value;
		this.SESSION_ID = sessionid;
	}
	
	// getobject value with session id check
	public Object getValue(String sessionid) {
		
		// A null argument does not match and yields null; an empty stored id matches only an empty
		// argument.
		if (this.SESSION_ID.equals(sessionid)==true) {
			// return value
			return this.value;
		} else {
			return null;
		}
		
	}// getValue
	
	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		
		// is this vector of some kind?
		boolean isVector = false;
		if (this.value!=null) {
			// Reflection covers primitive arrays as well as object arrays.
			isVector = this.value.getClass().isArray();			
		}
		String arrayVect = "";
		if (isVector==true) {
			int n = java.lang.reflect.Array.getLength(this.value);
			String tmp = "{";
			for (int i=0;i<n;i++) {
				Object elem = java.lang.reflect.Array.get(this.value, i);
				tmp += elem + ",";
			}
			// The loop leaves a trailing comma, so {1,2} builds "{1,2," and is cut to "{1,2}"; an
			// empty array leaves just "{", length 1, giving "{}".
			if (tmp.length()>1) {
				tmp = tmp.substring(0, tmp.length() -1 );
			}
			tmp += "}";	
			arrayVect = tmp;
		}
		
		// The raw value is appended as well, so an array shows its default Object.toString before
		// the expanded list.
		xbuff.append("SessionObjectModel ").append(this.name).append("=").append(this.value).append("; session=");
		xbuff.append(this.SESSION_ID).append(" ;");
		xbuff.append("isArray=").append(isVector).append(" ;");		
		xbuff.append(arrayVect);
		
		return xbuff.toString();
	}
		
}
