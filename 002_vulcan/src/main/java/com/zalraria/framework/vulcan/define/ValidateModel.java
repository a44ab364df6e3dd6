/*
 * Describes one validation rule read from configuration and applies it to a value. A rule is
 * either a regular expression matched against the value's toString, or, when the class attribute
 * is true, a key looked up in VulcanCorePluginConnector.getValidateClassMapping for a class name,
 * whose object from SkeletonEngine.getClassFromString is cast to ValidateInterface and asked
 * isValid. The error code and response case are only stored and read through getters;
 * validateObject does not use them.
 */
package com.zalraria.framework.vulcan.define;

import com.zalraria.framework.skeleton.SkeletonEngine;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;

import org.w3c.dom.Node;

public class ValidateModel {

	// Class mapping	
	private String name = "";	// Name of used validate name
	private String rule = "";	// RegEx or Class name
	/**
	 * Starts true; only a class attribute equal to "true" after lowercasing and trimming, such as
	 * " TRUE ", switches to class mode.
	 */
	private boolean regularExpression = true; 
	private String errorMessageCode = "";	// Error message code
	private String responseCase = "";	// if not match, what is next case?

	// constructor
	public ValidateModel(String name, String rule, boolean regularExpression,String errorMessageCode ,String responseCase) {
		super();
		this.name = name;
		this.rule = rule;
		this.regularExpression = regularExpression;
		this.errorMessageCode = errorMessageCode;
		this.responseCase = responseCase;
	}
	
	public ValidateModel(Node node) {
		
		// get validate name
		this.name = node.getAttributes().getNamedItem("name").getNodeValue();
		// The untrimmed text content becomes the rule, so whitespace around a regex in the element
		// is part of the pattern.
		this.rule = node.getTextContent();
		
		// class?
		Node tmpNode;
		if ((tmpNode = node.getAttributes().getNamedItem("class"))!=null) {
			if ("true".equals(tmpNode.getNodeValue().toLowerCase().trim())) {
				this.regularExpression = false;
			}
		}
		
		// error code?
		if ((tmpNode = node.getAttributes().getNamedItem("error-code"))!=null) {
			// Stays empty when the attribute is absent, as does the response case below.
			this.errorMessageCode = tmpNode.getNodeValue();				
		}
		
		// responsecase
		if ((tmpNode = node.getAttributes().getNamedItem("response-case"))!=null) {
			this.responseCase = tmpNode.getNodeValue();				
		}
		
	}
	
	public String getResponseCase() {
		return responseCase;
	}

	public String getErrorMessageCode() {
		return errorMessageCode;
	}

	public boolean isRegularExpression() {
		return regularExpression;
	}

	public String getRule() {
		return rule;
	}

	public String getName() {
		return name;
	}

	// to string
	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		xbuff.append("ValidateModel ").append(this.name).append("=").append(this.rule);
		xbuff.append(", case=").append(this.responseCase);
		xbuff.append(", ").append(this.regularExpression);
		return xbuff.toString();
	}// toString
	
	// Validate String
	public boolean validateObject(Object value) {
		
		// is regular expression?
		if (this.regularExpression==true) {
			VulcanCore.log.debug("Validate with RegEX ("+this.rule+")=>"+ value);
			// Validate with RegEx
			return value.toString().matches(this.rule);
		} else {
			// Validate with Class 
			// Get Class of this 
			String className;
			// A rule key that has no class mapping makes validation fail with false.
			if ((className = VulcanCorePluginConnector.getValidateClassMapping().get(this.rule)) != null) {
				VulcanCore.log.debug("Validate with Class ("+this.rule+"["+className+"])=>"+ value);
				// get java class
				ValidateInterface vfc = (ValidateInterface)SkeletonEngine.getClassFromString(className);	
				return vfc.isValid(value);
			} else {
				VulcanCore.log.debug("Validate with nothing ");
				return false;
			}
		}// end if 
		
	}// validate object

	
}
