/*
 * Describes one mapped page: its uri, the service that handles it, cache, state-buffer and
 * secure-session flags, any other attributes, and a table of named cases each pointing to a page.
 * From an XML element, attributes fill the fields and child case elements fill the table. getCase
 * checks the page's own table first and falls back to the common table from
 * VulcanCorePluginConnector.getCaseCommon, so a page case overrides a common case of the same
 * name.
 */
package com.zalraria.framework.vulcan.define;

import com.zalraria.framework.vulcan.VulcanCorePluginConnector;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PageModel {

	public String uri = ""; // Uri
	public String service = ""; // Service
	public boolean isCache = false; // Is Cache
	public boolean isStateBuffer = false; // Is State Buffer
	/**
	 * Defaults to true and only the exact value "false" clears it; cache and statebuffer default
	 * to false and only the exact, case-sensitive value "true" sets them.
	 */
	public boolean isSecureSession = true; // Is Secure Session
	/**
	 * Receives every attribute other than cache, statebuffer, secure-session, uri and service,
	 * keyed by attribute name.
	 */
	public HashMap<String,String> attributes = new HashMap<String, String>(); // Attributes

	/**
	 * Keyed by case name, so a second case with the same name replaces the first.
	 */
	public HashMap<String,CaseModel> CASE = new HashMap<String, CaseModel>(); // Case In Page
	
	public PageModel(String uri, String service) {
		super();
		this.uri = uri;
		this.service = service;
	}// PageModel

	public final void addCase(CaseModel caseModel) {		
		// Because put replaces by name and child case elements are read after the attributes, a
		// child case named SUCCESS overrides the default SUCCESS case built from the uri.
		this.CASE.put(caseModel.caseName, caseModel);
	}
	
	public final CaseModel getCase(String caseName) {
		// check input
		if (caseName==null) {
			// A null name returns null at once without consulting the common table.
			return null;
		}
		
		// check case in model first
		if (this.CASE.containsKey(caseName)) {
			return this.CASE.get(caseName);
		} else {
			// Check common case
			return VulcanCorePluginConnector.getCaseCommon().get(caseName); 
		}
	}
	
	public PageModel(Node node) {

		// get attributes
		NamedNodeMap atts;
		// Attribute order in the DOM map is not fixed, so each recognised name is handled
		// independently of the others.
		atts = node.getAttributes();
		
		// check cache attribute
		for (int i=0;i<atts.getLength();i++) {
			
			if (atts.item(i).getNodeName().equals("cache")) {
				// get isCache attribute				
				if (node.getAttributes().getNamedItem("cache").getNodeValue().equals("true")) {
					this.isCache =true;
				}
			}
			else if (atts.item(i).getNodeName().equals("statebuffer")) {
				// get isStateBuffer attribute
				if (node.getAttributes().getNamedItem("statebuffer").getNodeValue().equals("true")) {
					this.isStateBuffer =true;
				}			
			} else if (atts.item(i).getNodeName().equals("secure-session")) {
				// get isSecureSession attribute
				if (node.getAttributes().getNamedItem("secure-session").getNodeValue().equals("false")) {
					this.isSecureSession =false;
				}				
			} else if (atts.item(i).getNodeName().equals("uri")) {
				// get URI
				this.uri = node.getAttributes().getNamedItem("uri").getNodeValue();
				// add default "SUCCESS" case
				CaseModel defSuccessCase = new CaseModel("SUCCESS", this.uri.replaceAll("\\.service", ".jsp"));
				this.addCase(defSuccessCase);
			} else if (atts.item(i).getNodeName().equals("service")) {
				// get service class
				this.service = node.getAttributes().getNamedItem("service").getNodeValue();
			} else {
				// add to attributes
				this.attributes.put(atts.item(i).getNodeName(), atts.item(i).getTextContent());
			}
		}// loop all attributes
		
		// loop node
		Node thisnode;
		NodeList nodes;
		nodes = node.getChildNodes();			
		// Only direct child elements named case are read; text nodes and other elements are
		// skipped.
		for (int i=0;i<nodes.getLength();i++) {	
			thisnode = nodes.item(i);
			if (thisnode.getNodeType() == Node.ELEMENT_NODE) {					
                // get node name and value
                if (thisnode.getNodeName().equals("case")) {
                	CaseModel caseModel = new CaseModel(thisnode);
                	this.addCase(caseModel);	// add case	                	
                }
			}// if ELEMENT_NODE
		}
		
	}	// PageModel
	
	public final String toString() {
		StringBuilder xbuff = new StringBuilder();
		// Flags print as true or false, and the case table prints through each CaseModel.toString.
		xbuff.append("PageModel URL="+uri+";");
		xbuff.append("Service="+service+";");
		xbuff.append("Cache="+isCache+";");
		xbuff.append("StateBuffer="+isStateBuffer+";");
		xbuff.append("Secure Session="+isSecureSession+"; ");
		xbuff.append("Case=").append(this.CASE).append("; ");
		xbuff.append("Attributes=").append(this.attributes);
		return xbuff.toString();
	}
}
