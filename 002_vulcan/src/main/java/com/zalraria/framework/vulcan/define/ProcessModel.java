/*
 * Pairs a process name with a class name, taken from arguments or from an XML element whose name
 * attribute gives the name and whose text gives the class name.
 */
package com.zalraria.framework.vulcan.define;

import org.w3c.dom.Node;

public class ProcessModel {
		
	public String name = ""; // Process name	
	public String className = "";	// Process class
		
	// constructor
	public ProcessModel(String name, String className) {
		super();
		this.name = name;
		this.className = className;
	}
	public ProcessModel(Node node) {
		
		// get process name
		this.name = node.getAttributes().getNamedItem("name").getNodeValue();
		// The text content is taken untrimmed, so whitespace around the class name in the element
		// stays in the value.
		this.className = node.getTextContent();					
	}
	
	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		// process list
		xbuff.append("ProcessModel ").append(this.name).append("=").append(this.className);
		return xbuff.toString();
	}
	
}
