/*
 * Holds a named parameter value with a scope, REQUEST unless the three-argument constructor names
 * another, and a validate string left null by both constructors.
 */
package com.zalraria.framework.vulcan.define;

import com.zalraria.framework.vulcan.define.enumeration.SCOPE;

public class ParameterModel {
	public String name = ""; // Parameter name
	public Object value = null; //Parameter value
	public SCOPE scope = SCOPE.REQUEST;
	public String validate = null; // Validate class?
	// constructor
	public ParameterModel(String name, Object value) {
		super();
		this.name = name;
		this.value = value;
	}
	// constructor	
	public ParameterModel(String name, Object value,String scope) {
		super();
		this.name = name;
		this.value = value;
		// valueOf needs the exact constant name; an unknown name throws IllegalArgumentException
		// and a null one throws NullPointerException.
		this.scope = SCOPE.valueOf(scope);
	}
	
}
