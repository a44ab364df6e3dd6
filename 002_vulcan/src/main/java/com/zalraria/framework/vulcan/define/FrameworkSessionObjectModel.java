/*
 * Holds the framework's state for one session: a session key, a state and current-page string, a
 * map of named objects, the last update time and a language that starts as English. It is
 * Serializable, so every value put into the map must be serializable too, or writing the object
 * fails.
 */
package com.zalraria.framework.vulcan.define;

import com.zalraria.framework.vulcan.define.enumeration.Language;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class FrameworkSessionObjectModel implements Serializable {
					
	public String SESSION = null;	// Session	
	public String STATE = null;
	public String CURRENT_PAGE = null;
	public HashMap PARAMETERS = new HashMap(); // NAME OF OBJECTS
	/**
	 * Set at construction and changed only by updateDate; getValue and setValue leave it alone.
	 */
	public Date LAST_UPDATE = new Date();		
	public Language LANGUAGE = Language.ENGLISH;
		
	// Get
	public Object getValue(String name) {
			// Returns null both for an unknown name and for a name stored with a null value.
			return this.PARAMETERS.get(name);	
	}
	
	// Set
	public void setValue(String name,Object value) {
		this.PARAMETERS.put(name,value);
	}
	
	public void updateDate() {
		this.LAST_UPDATE = new Date();	
	}
	
	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		xbuff.append("Session=").append(this.SESSION).append("; ");
		xbuff.append("STATE=").append(this.STATE).append("; ");
		xbuff.append("CURRENT_PAGE=").append(this.CURRENT_PAGE).append("; ");
		xbuff.append("LAST_UPDATE=").append(this.LAST_UPDATE).append("; ");
		xbuff.append("PARAMETERS=").append(this.PARAMETERS);
		return xbuff.toString();
	}
		
}
