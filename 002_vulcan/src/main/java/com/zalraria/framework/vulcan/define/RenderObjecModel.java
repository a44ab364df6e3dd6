/*
 * Turns a named value into an XML-like string. A non-array value becomes one element named after
 * the object, with the value's toString as text; an array becomes an outer element wrapping one
 * element per item, recursing into nested arrays through renderElement.
 */
package com.zalraria.framework.vulcan.define;

import java.io.Serializable;

public class RenderObjecModel implements Serializable {

	public String name = ""; 		// Name of object
	public Object value = null; 	// Value
		
	// constructor
	public RenderObjecModel(String name, Object value) {
		super();
		this.name = name;
		this.value = value;
	}
	
	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		xbuff.append("RenderObject ").append(this.name).append("=").append(this.value);
		return xbuff.toString();
	}
	
	public String renderXML() {
		
		String xbuff = "";
		
		boolean isArray = false;
		if (this.value!=null) {
			isArray = this.value.getClass().isArray();
		}		
		
		if (isArray==true) {
			xbuff += "<" + this.name + ">";
			// Reflection covers primitive arrays as well, boxing each item that Array.get returns.
			int n = java.lang.reflect.Array.getLength(this.value);
			for (int i=0;i<n;i++) {
				Object elem = java.lang.reflect.Array.get(this.value, i);
				// Items start at level 0, so name v with value {1,2} renders as
				// "<v><v0>1</v0><v0>2</v0></v>".
				xbuff += this.renderElement(elem, this.name,0);
			}// loop
			xbuff += "</" + this.name + ">";			
		} else {
			// A null value renders as "<v>null</v>" for name v.
			xbuff ="<" + this.name + ">" + this.value + "</" + this.name + ">";
		}
		
		return xbuff;
	}
	
	// nested elements are tagged with their depth level
	private String renderElement(Object elem,String elemname,int level) {
		
		String xbuff = "";
		boolean isArray = false;
		if (elem!=null) {
			isArray = elem.getClass().isArray();
		}		
		
		if (isArray==true) {
			// A nested array is wrapped in a plain tag without level and its items get level+1:
			// name v with value {{1}} renders as "<v><v><v1>1</v1></v></v>".
			xbuff += "<" + elemname + ">";
			int n = java.lang.reflect.Array.getLength(elem);
			for (int i=0;i<n;i++) {
				Object subelem = java.lang.reflect.Array.get(elem, i);
				xbuff += this.renderElement(subelem, elemname,level+1);
			}// loop
			xbuff += "</" + elemname + ">";									
		} else {
			xbuff ="<" + elemname + level + ">" + elem + "</" + elemname + level + ">";
		}
		
		return xbuff;
	}
		
}
