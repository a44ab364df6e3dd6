/*
 * Gives process classes typed access to a shared parameter map whose keys are PARAM string values:
 * request and transaction IDs, the HTTP request and response, and the language, plus a presence
 * check on the request and response. init copies a cookie stack and a header map out of the map
 * into inherited fields. destroy closes the inherited internal DB connection and then writes those
 * same fields back into the map. Changes made to them between the two calls therefore leave
 * through the map.
 */
package com.zalraria.framework.vulcan;

import com.zalraria.framework.skeleton.define.BoneInterface;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.define.FrameworkSessionObjectModel;
import com.zalraria.framework.vulcan.define.enumeration.Language;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class VulcanBaseProcess extends VulcanBaseAction implements BoneInterface {

	protected final String getRequestID(HashMap parameters) {
		return (String) getParameter(parameters, PARAM.REQUEST_ID);
	}

	protected final String getTransactionID(HashMap parameters) {
		return (String) getParameter(parameters, PARAM.TRANSACTION_ID);
	}

	protected final HttpServletRequest getHTTPRequest(HashMap parameters) {
		return (HttpServletRequest) getParameter(parameters, PARAM.REQUEST);
	}

	protected final HttpServletResponse getHTTPResponse(HashMap parameters) {
		return (HttpServletResponse) getParameter(parameters, PARAM.RESPONSE);
	}

	/**
	 * Returns null in three cases that callers cannot tell apart: a null key, a missing key, or a
	 * key mapped to null. A null parameters map throws NullPointerException.
	 */
	protected final Object getParameter(HashMap parameters, String key) {
		if (key != null && parameters.containsKey(key)) {
			return parameters.get(key);
		} else {
			return null;
		}
	}

	/**
	 * A null PARAM throws NullPointerException here, while setParameter quietly ignores a null
	 * key.
	 */
	protected final Object getParameter(HashMap parameters, PARAM key) {
		return getParameter(parameters, key.getParamValue());
	}

	protected final void setParameter(HashMap parameters, PARAM key, Object value) {
		if (key == null) {
			return;
		}
		parameters.put(key.getParamValue(), value);
	}

	/**
	 * Without a session object, this stores the English language string under LANGUAGE
	 * (setLanguage stores a Language enum there instead) and returns ENGLISH. With a session
	 * object, it returns the session's language and leaves the map untouched.
	 */
	protected final Language getLanguage(HashMap parameters) {
		FrameworkSessionObjectModel session;
		if ((session = (FrameworkSessionObjectModel) parameters.get(PARAM.SESSION_OBJECT_PARAMETER.getParamValue())) == null) {
			log.warn("getLanguage Language not found");
			parameters.put(PARAM.LANGUAGE.getParamValue(), Language.ENGLISH.getLangString());
			return Language.ENGLISH;
		} else {
			return session.LANGUAGE;
		}
	}

	protected final void setLanguage(HashMap parameters, Language lang) {
		parameters.put(PARAM.LANGUAGE.getParamValue(), lang);
	}

	/**
	 * Language.valueOf needs the exact constant name, such as "ENGLISH". Any other case, an
	 * unknown name or null makes it throw, and the catch then stores ENGLISH and logs the error.
	 */
	protected final void setLanguage(HashMap parameters, String lang) {
		try {
			Language langType;
			if ((langType = Language.valueOf(lang)) != null) {
				setLanguage(parameters, langType);
			}
		} catch (Exception e) {
			setLanguage(parameters, Language.ENGLISH);
			log.error("Set Language error", e);
		}
	}

	/**
	 * The checks run in this order, so the message names the first missing piece, with the map
	 * checked before the request and the request before the response.
	 */
	protected final void validateRequestResponse(HashMap parameters) throws SkeletonException {
		if (parameters == null) {
			throw new SkeletonException("Input parameters is null");
		}

		if (getHTTPRequest(parameters) == null) {
			throw new SkeletonException("HTTP Request parameters is null");
		}

		if (getHTTPResponse(parameters) == null) {
			throw new SkeletonException("HTTP Response parameters is null");
		}
	}

	@Override
	protected boolean closeDBConnection(Connection conn) {
		return super.closeDBConnection(conn);
	}

	@Override
	protected String getCookieValue(HttpServletRequest request, String cookieName) {
		return super.getCookieValue(request, cookieName);
	}

	@Override
	protected void setCookie(HttpServletResponse response, String name, String value) {
		super.setCookie(response, name, value);
	}

	/**
	 * Drops the first path segment by starting the slash search at index 2. For "/app/orders/list"
	 * the search finds index 4 and the result is "/orders/list". A URI with no later slash, such
	 * as "/app", comes back unchanged.
	 */
	protected String getRequestServiceURL(HttpServletRequest request) {
		String uri;
		uri = request.getRequestURI();
		if (uri.indexOf("/", 2) >= 0) {
			uri = uri.substring(uri.indexOf("/", 2), uri.length());
		}
		return uri;
	}

	protected boolean validateObject(Object object, String objectName) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	final public String init(HashMap parameters) throws SkeletonException {
		// A null map skips setup and returns null, leaving the fields as they were.
		if (parameters == null) {
			return null;
		}
		// Each field is replaced only when the map holds a non-null entry, so a missing entry
		// keeps the field's previous value.
		if (parameters.get(PARAM.COOKIE_LIST.getParamValue()) != null) {
			_cookieList = (Stack) parameters.get(PARAM.COOKIE_LIST.getParamValue());
		}
		if (parameters.get(PARAM.HEADER_LIST.getParamValue()) != null) {
			_headerList = (HashMap) parameters.get(PARAM.HEADER_LIST.getParamValue());
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	final public String destroy(HashMap parameters) throws SkeletonException {
		// The connection is closed before the null check, so it is closed even when parameters is
		// null.
		closeInternalDBConnection();

		if (parameters == null) {
			return null;
		}
		// Both entries are written even when the fields are null, overwriting whatever the map
		// held under those keys.
		parameters.put(PARAM.COOKIE_LIST.getParamValue(), _cookieList);
		parameters.put(PARAM.HEADER_LIST.getParamValue(), _headerList);

		return null;
	}

}
