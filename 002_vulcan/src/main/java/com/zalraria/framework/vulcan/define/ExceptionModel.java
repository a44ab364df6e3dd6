/*
 * Maps an exception code to an ordered list of process names, filled from arguments or from an XML
 * element whose code attribute and direct child process elements supply them.
 */
package com.zalraria.framework.vulcan.define;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ExceptionModel {

	public String code = ""; // Exception Code
	/**
	 * Keeps insertion order and, unlike ServiceModel, accepts the same process name more than
	 * once.
	 */
	public ArrayList<String> PROCESS = new ArrayList<String>(); // Processes
	
	public ExceptionModel(String code) {
		super();
		this.code = code;
	}	
	
	public ExceptionModel(String code,String processName) {
		super();
		this.code = code;
		this.addProcessName(processName);
	}
	
	public final void addProcessName(String processName) {
		this.PROCESS.add(processName);		
	}

	/**
	 * A missing code attribute leaves the code empty, but each process child must carry a name
	 * attribute or the lookup throws; text, comment and deeper nested nodes are skipped.
	 */
	public ExceptionModel(Node node) {
	
		// get exception code
		if (node.getAttributes().getNamedItem("code")!=null) {
			this.code = node.getAttributes().getNamedItem("code").getNodeValue();	
		}
		// Read all <process> node
		NodeList nodes;
		if ((nodes =node.getChildNodes())!=null) {
			if (nodes.getLength()!=0) {
				
				for (int i=0;i<nodes.getLength();i++) {	
					Node thisnode;
					thisnode = nodes.item(i);					
					if (thisnode.getNodeType() == Node.ELEMENT_NODE) {					
		                // get node name and value
		                if (thisnode.getNodeName().equals("process")) {
		                	this.addProcessName(thisnode.getAttributes().getNamedItem("name").getNodeValue());	// add name	                	
		                }
					}// if ELEMENT_NODE
				}// loop
				
			}// length <> 0
		}
		
	}
	
	public final String toString() {
		StringBuilder xbuff = new StringBuilder();
		// process list
		xbuff.append("ExceptionModel  ").append(this.code).append("=").append(this.PROCESS);
		return xbuff.toString();
	}
	
}
