/*
 * Maps each supported language to its two-letter code and resolves a code back to a language,
 * falling back to ENGLISH when no code matches.
 */
package com.zalraria.framework.vulcan.define.enumeration;

/**
 * <p>
 * Define List of Application Language
 * </p>
 */
public enum Language {

	ENGLISH("EN"), THAI("TH");

	private String LangName;

	private Language(String value) {
		this.LangName = value;
	}

	public final String getLangString() {
		return LangName;
	}

	public static Language getLanguage(String code) {

		for (Language language : values()) {
			// The match is case-sensitive, and a null code throws NullPointerException.
			if (code.equals(language.getLangString())) {
				return language;
			}
		}

		return ENGLISH;
	}

}
