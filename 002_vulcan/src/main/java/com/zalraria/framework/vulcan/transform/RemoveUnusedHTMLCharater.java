package com.zalraria.framework.vulcan.transform;

/**
 * Drops the characters that the HTML does not need: line breaks, tabs, form feeds and the like.
 * Everything else, the panel markers included, comes through as it is.
 */
public class RemoveUnusedHTMLCharater {

	public static String transform(String content) {
		if (content == null) {
			return null;
		}
		return content.replaceAll("[\\r\\n\\t\\f\\u000B]", "");
	}

}
