/*
 * Stores one message text per language under a code, with English as the fallback. The constructor
 * records its text as the English entry, setMessage adds or replaces other languages, and
 * getMessage returns the requested language's text or, when that language has no entry, the
 * English one.
 */
package com.zalraria.framework.vulcan.define;

import com.zalraria.framework.vulcan.define.enumeration.Language;

import java.util.HashMap;

public class MessageModel {
	private Language defaultLanguage = Language.ENGLISH ;
	public String CODE = null;
	/**
	 * One entry per language; a missing or null language key makes getMessage fall back to the
	 * English entry.
	 */
	private HashMap<Language,String> messages = new HashMap<Language,String>();
	// ------------------------------------------------------------------------
	public MessageModel(String code, String message) {		
		super();		
		this.CODE= code;		
		this.messages.put(this.defaultLanguage, message);
	}// Message			
	// ------------------------------------------------------------------------
	public void setMessage(Language lang, String message) {
		// Setting English here replaces the constructor's text, and with it the fallback returned
		// for every language that has no entry.
		this.messages.put(lang,message);		
	}		
	// ------------------------------------------------------------------------
	public String getMessage(Language lang) {
		// language?
		if (this.messages.containsKey(lang) == true) {
			// return message in required language
			return this.messages.get(lang);			
		} else {
			// return message in default language
			return this.messages.get(this.defaultLanguage);	
		}// if messages key		
	}
	// ------------------------------------------------------------------------
	public String toString() {
		StringBuilder xbuff = new StringBuilder();
		xbuff.append("Code=").append(this.CODE).append(": ");
		xbuff.append("Message=").append(this.messages);
		return xbuff.toString();
	}
	// ------------------------------------------------------------------------
}
