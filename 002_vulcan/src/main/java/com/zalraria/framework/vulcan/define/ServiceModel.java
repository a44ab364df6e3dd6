/*
 * Describes a service: its name, an ordered list of process names without duplicates, a
 * description and running counters for requests and accumulated up-time. It is filled from
 * arguments or from an XML element whose child process elements give the names, and toString
 * serializes the whole object to JSON with Gson. Process names are added through addProcessName,
 * which drops repeats, except that setProcessName installs a list as given.
 */
package com.zalraria.framework.vulcan.define;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ServiceModel {

	/**
	 * The annotations change only the JSON keys Gson writes, here Name, Processes, UpTime and
	 * RequestCounter.
	 */
	@SerializedName("Name")
	public String name = ""; // Service name
	
	@SerializedName("Processes")
	public ArrayList<String> PROCESS = new ArrayList<String>(); // Processes list
	
	/**
	 * Running total of the milliseconds passed to addUpTime, starting at 0.
	 */
	@SerializedName("UpTime")
	private long upTime = 0;
	
	/**
	 * Incremented by requestCount and set back to 0 by resetCount.
	 */
	@SerializedName("RequestCounter")
	private long requestCounter = 0; // Request count
	
	/**
	 * Not annotated, so Gson writes it under its field name; the one-argument constructor leaves
	 * it empty, while the other two constructors set it to the service name.
	 */
	public String serviceDescription = "";
	// ----------------------------------------------------------------------------------------------
	
	// constructor
	public ServiceModel(String name) {
		super();
		this.name = name;
	}
	// ----------------------------------------------------------------------------------------------
	
	public ServiceModel(String name,String processName) {
		super();
		this.name = name;
		this.serviceDescription = this.name;
		if (this.PROCESS.contains(processName)==false) {
			this.PROCESS.add(processName);
		}
	}
	// ----------------------------------------------------------------------------------------------
	
	public final void addProcessName(String processName) {
		// contains compares with equals and keeps first-seen order, so adding a, b, a leaves [a,
		// b].
		if (this.PROCESS.contains(processName)==false) {
			this.PROCESS.add(processName);
		}
	}
	// ----------------------------------------------------------------------------------------------
	
	public final void addProcessName(ArrayList<String> processList) {
		// Each name goes through the duplicate check; a null list throws NullPointerException in
		// the loop.
		for (String pname :processList) {
			this.addProcessName(pname);
		}
	}// addProcessName
	// ----------------------------------------------------------------------------------------------
	
	public final void setProcessName(ArrayList<String> processList) {
		// Stores the caller's list itself, so later changes by the caller show here, duplicates in
		// it are kept, and clearProcessName empties the caller's list as well.
		this.PROCESS = processList;
	}// setProcessName
	// ----------------------------------------------------------------------------------------------
	
	public final void clearProcessName() {
		this.PROCESS.clear();
	}
	// ----------------------------------------------------------------------------------------------

	public ServiceModel(Node node) {
		
		// The name attribute is optional here, but each process child must carry a name attribute
		// or the lookup throws.
		if (node.getAttributes().getNamedItem("name")!=null) {
			this.name = node.getAttributes().getNamedItem("name").getNodeValue();	
		}
		NodeList nodes;
		// Read all process	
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
				// The description is set only when the element has at least one child node of any
				// kind, including whitespace text; otherwise it stays empty.
				this.serviceDescription = this.name;							
			}// length <> 0
		}		
	}// constructor nodes
	// ----------------------------------------------------------------------------------------------
		
	public final String toString() {
		// Gson reads private fields too, so the counters and up-time appear in the output.
		Gson gson = new Gson();
		StringBuilder xbuff = new StringBuilder();
		xbuff.append("ServiceModel : ").append(gson.toJson(this));
		return xbuff.toString();
	}	
	//-----------------------------------------------------------------------------------------------
	
	public final synchronized void requestCount() {
		// Synchronized so that concurrent increments and resetCount calls do not overwrite each
		// other.
		this.requestCounter++;
	}
	//-----------------------------------------------------------------------------------------------
	
	public final long getRequestCount() {
		return this.requestCounter;
	}
	//-----------------------------------------------------------------------------------------------
	
	public final synchronized void resetCount() {
		this.requestCounter = 0;
	}
	//-----------------------------------------------------------------------------------------------
	
	public final long getUpTime() {
		return this.upTime;
	}// getUpTime
	//-----------------------------------------------------------------------------------------------
	
	public final void addUpTime(long millisecond) {
		// Callers pass milliseconds; the value is added to the total as given.
		this.upTime += millisecond;
	}// addUpTime
	//-----------------------------------------------------------------------------------------------
	
	public final void setServiceDescription(String description) {
		this.serviceDescription = description;
	}// setServiceDescription
	//-----------------------------------------------------------------------------------------------
	
	public final String getServiceDescription() {
		return this.serviceDescription;
	}// getServiceDescription
	//-----------------------------------------------------------------------------------------------
}// ServiceModel
