/*
 * Pairs a template name with a resource URI. From an XML element, the name comes from the name
 * attribute and the URI from the text, and any element that carries a default attribute, whatever
 * its value, writes its URI into the shared static VulcanCore.DEFAULT_TEMPLATE_URI and logs it, so
 * the last such element built wins.
 */
package com.zalraria.framework.vulcan.define;

import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.vulcan.VulcanCore;

import org.w3c.dom.Node;

public class ResourceTemplateModel {

	public String name = ""; 		// Resource name
	public String resourceURI = ""; // Resource URI
	
	// constructor
	public ResourceTemplateModel(String name, String resourceURI) {
		super();
		this.name = name;
		this.resourceURI = resourceURI;
	}
	
	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		xbuff.append("Resource template ").append(this.name).append("=").append(this.resourceURI);
		return xbuff.toString();
	}

	public ResourceTemplateModel(Node node) {
				
		// get resource template name
		this.name = node.getAttributes().getNamedItem("name").getNodeValue();
		this.resourceURI = node.getTextContent();
						
		// get default to use this template?
		if (node.getAttributes().getNamedItem("default")!=null) {
			// set default
			VulcanCore.DEFAULT_TEMPLATE_URI = this.resourceURI;
			Environment.getSystemLogger().info("[Vulcan] Default template uri="+this.resourceURI);
		}
		
	}
		
}
