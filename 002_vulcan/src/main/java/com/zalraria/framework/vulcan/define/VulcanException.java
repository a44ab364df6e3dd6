/*
 * Framework exception with a code and message, passed to SkeletonException with true as the third
 * argument, plus an optional response case, the class of the object that raised it and a map of
 * extra parameters created on first use. Parameters can be read by string key or by a PARAM
 * constant, which is converted to its string key.
 */
package com.zalraria.framework.vulcan.define;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.util.HashMap;

public class VulcanException extends SkeletonException {

	/**
	 * Public key constants shared with other code; nothing in this class reads them.
	 */
	public static final String EXCEPTION_MESSAGE = "_EXCEPTION_MESSAGE";
	public static final String EXCEPTION_CODE = "_EXCEPTION_CODE";
	/**
	 * Stays null until the first addParameter, so both getters check for it and toString prints
	 * null when none were added.
	 */
	private HashMap<String,Object> parameters = null;
	private String responseCase = null;
	/**
	 * Set only by the constructors taking an Object, from its getClass; a null object there throws
	 * NullPointerException.
	 */
	private Class exceptionClass = null;
	
	public VulcanException() {
		super();
	}

	public Class getExceptionClass() {
		return exceptionClass;
	}

	public void addParameter(String paramName,Object paramValue) {
		if (this.parameters==null) {
			this.parameters = new HashMap<String,Object>();
		}
		this.parameters.put(paramName, paramValue);
	}
	
	public Object getParameter(String paramName) {
		if (this.parameters==null) {
			return null;
		}
		return this.parameters.get(paramName);
	}
	
	public Object getParameter(PARAM paramName) {
		if (this.parameters==null) {
			return null;
		}
		// The PARAM is turned into its string key, so this reaches the same entries as
		// getParameter with that string.
		return this.parameters.get(paramName.getParamValue());
	}

	public VulcanException(String code, String message) {
		super(code,message,true);
	}

	public VulcanException(Object o,String code, String message) {
		super(code,message,true);
		this.exceptionClass = o.getClass();
	}
	
	public VulcanException(String code, String message ,String responseCase ) {
		super(code,message,true);
		// Starts as the given value and can be replaced later through setResponseCase.
		this.responseCase = responseCase;
	}
	
	public VulcanException(Object o,String code, String message ,String responseCase ) {
		super(code,message,true);
		this.responseCase = responseCase;
		this.exceptionClass = o.getClass();
	}

	public String getResponseCase() {
		return responseCase;
	}
	
	public void setResponseCase(String responseCase) {
		this.responseCase = responseCase;
	}
	
	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		xbuff.append(this.getClass().getName()).append(" ");
		// CODE is the field inherited from SkeletonException.
		xbuff.append("CODE=").append(this.CODE).append("; ");
		xbuff.append("Message=").append(this.getMessage()).append("; ");
		xbuff.append("Response Case=").append(this.responseCase).append("; ");		
		xbuff.append("Parameter=").append(this.parameters);
		return xbuff.toString();
	}// end .. toString
	
}// end .. class
