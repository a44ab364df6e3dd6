/*
 * Checked exception that carries an optional error code and a boolean flag. Descriptions are
 * looked up by code in a static map that every instance shares and that the static setters edit.
 */
package com.zalraria.framework.skeleton.define;

import java.util.HashMap;

public class SkeletonException extends Exception {

	public String CODE = "";
	public boolean isException = false;
	/**
	 * Process-wide: one entry set here describes every exception raised with that code.
	 */
	public static HashMap<String, String> ERROR_CODE_DESC = new HashMap<String, String>();

	public static void setErrorCode(String CODE, String DESC) {
		ERROR_CODE_DESC.put(CODE, DESC);
	}

	public static String removeErrorCode(String CODE) {
		return ERROR_CODE_DESC.remove(CODE);
	}

	public String getErrorCode() {
		// Null, empty or whitespace-only codes yield a placeholder instead; the field defaults to
		// empty.
		if (CODE == null || CODE.trim().equals(""))
			return "Not define Error Code";
		else
			return this.CODE;
	}

	public String getErrorDesciption() {
		// Looks up the untrimmed code, so code "E1" with no entry gives the text quoting 'E1'.
		if (ERROR_CODE_DESC.get(CODE) == null)
			return "Not define error description for '" + CODE + "'";
		else
			return ERROR_CODE_DESC.get(CODE);
	}

	public SkeletonException() {
	}

	public SkeletonException(String msg) {
		super(msg);
	}
	
	public SkeletonException(String msg,boolean isException) {
		super(msg);
		this.isException=isException;
	}

	public SkeletonException(String CODE, String msg) {
		super(msg);
		this.CODE = CODE;
	}

	public SkeletonException(String CODE, String msg, boolean isException) {
		super(msg);
		this.isException=isException;
		this.CODE = CODE;
	}
	
	public String toString(){
		
		StringBuilder STR_RET = new StringBuilder();
		
		// Prefixes the code to Throwable's class-and-message text, e.g. Code=E1;<class name>: msg.
		STR_RET.append("Code=").append(CODE).append(";").append(super.toString());
		
		return STR_RET.toString();
	}

}
