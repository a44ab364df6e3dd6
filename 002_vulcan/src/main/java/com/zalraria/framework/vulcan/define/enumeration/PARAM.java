/*
 * Names the string keys under which framework steps store and read shared values in the
 * per-request input map, such as the servlet request and response, the session ID and object, and
 * the page model. getParamValue returns that key, so each constant reads and writes only the map
 * entry with that exact string.
 */
package com.zalraria.framework.vulcan.define.enumeration;

/**
 * <p>
 * Define List of System Parameter Name
 * </p>
 */
public enum PARAM {
	/**
	 * Keys are compared as plain strings, so two constants that carry the same string reach the
	 * same map entry.
	 */
	REQUEST("_request"), RENDER_JSP("_render_jsp"), RESPONSE("_response"), REQUEST_ID("_requestID"), FRAMEWORK_EXCEPTION(
			"_exception"), TRANSACTION_ID("_transactionID"), RESPONSE_CASE("_responseCase"), RESPONSE_TEMPLATE(
			"_responseCase"), SERVICE_RESULT("_serviceResult"), SESSION_ID("_vulcanSession"), COOKIE_LIST("_cookieList"), HEADER_LIST(
			"_headerList"), USER_ID("_vulcanUserID"), USER_AGENT("_useragent"), LANGUAGE("_language"), RENDER_TYPE("_rendertype"), INTERNAL_DB_CONNECTION(
			"_internalDBConnection"), LAYOUT_TEMPLATE("_layout_template"), FRAMEWORK_PARAMETER(
			"_framework_parameter"), SESSION_OBJECT_PARAMETER("_session_object_parameter"), EXCEPTION("_exception"), PAGE_MODEL(
			"_pagemodel"), VALIDATE_MODEL("_validate_model"), VALIDATE_EXCEPTION("VALIDATE_EXCEPTION"), PAGE_ROOT("_page_root")
			, PROCESS_PARAMETER("_processParameter"),SESSION("_session");

	private String ParamName;

	private PARAM(String value) {
		this.ParamName = value;
	}

	public final String getParamValue() {
		return ParamName;
	}

}
