/*
 * Stand-in for the maker's common library (not served by any registry): only the members
 * that the framework calls, written from its callers.
 */
package com.zalraria.common.util.converter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateConverter {

	public static String getStringFromDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
