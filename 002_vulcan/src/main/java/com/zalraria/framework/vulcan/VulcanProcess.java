/*
 * Serves as the abstract base for request-handling processes, moving data between a shared
 * VulcanHashParameter map and the servlet request, response and session. init must run first: it
 * copies the request, response, session, request ID, transaction ID and session ID out of the map,
 * then uses reflection to fill the subclass's annotated fields from render values, config, inputs,
 * the request body or session attributes, and checks @Validate rules. The helpers for cookies,
 * session and transaction parameters, messages, byte-stream output and state-buffer jobs read
 * those copied fields. destroy runs last and writes the session model, session ID, cookie list and
 * header list back into the map.
 */
package com.zalraria.framework.vulcan;

import com.google.gson.Gson;
import com.zalraria.common.util.converter.HEX;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.annotation.Config;
import com.zalraria.framework.vulcan.annotation.Input;
import com.zalraria.framework.vulcan.annotation.InputByteStream;
import com.zalraria.framework.vulcan.annotation.Internal;
import com.zalraria.framework.vulcan.annotation.JSON;
import com.zalraria.framework.vulcan.annotation.Render;
import com.zalraria.framework.vulcan.annotation.Session;
import com.zalraria.framework.vulcan.annotation.Validate;
import com.zalraria.framework.vulcan.define.FrameworkSessionObjectModel;
import com.zalraria.framework.vulcan.define.InputObjectModel;
import com.zalraria.framework.vulcan.define.MessageModel;
import com.zalraria.framework.vulcan.define.PageModel;
import com.zalraria.framework.vulcan.define.RenderObjecModel;
import com.zalraria.framework.vulcan.define.SessionObjectModel;
import com.zalraria.framework.vulcan.define.TransactionObjectModel;
import com.zalraria.framework.vulcan.define.ValidateModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.Language;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.define.enumeration.RenderType;
import com.zalraria.framework.vulcan.statebuffer.StateBufferEngine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class VulcanProcess extends VulcanBaseAction implements VulcanInterface {
	/**
	 * Each instance gets its own engine, and every state-buffer call passes SESSION_ID, which
	 * stays null until init sets it, so jobs should be started and polled only after init.
	 */
	protected StateBufferEngine stateBufferEngine = new StateBufferEngine();
	
	public static final String CASE_SUCCESS = "SUCCESS";
	/**
	 * transactionID and requestID start empty, but init overwrites them with whatever outputData
	 * holds, which may be null.
	 */
	protected String transactionID = "";
	protected String requestID = "";
	/**
	 * Stays null until init; setSessionParameter and getSessionParameter silently do nothing while
	 * it is null.
	 */
	protected String SESSION_ID = null;
	protected String IP_ADDRESS = "";
	/**
	 * The setCookie overloads take their default age from VulcanCore.timeout, not from this field.
	 */
	public static int TIMEOUT = 180;
	protected Language LANGUAGE = Language.ENGLISH;
	/**
	 * Assigned by init, either from outputData or as a fresh model, and handed back to outputData
	 * by destroy, so session parameters set here outlive this instance.
	 */
	protected FrameworkSessionObjectModel sessionObjectModel = null; 
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	protected HttpSession session = null;

	protected void setResponseCase(VulcanHashParameter outputData, String responseCase) {
		outputData.set(PARAM.RESPONSE_CASE, responseCase);
	}

	protected void setPageRoot(VulcanHashParameter outputData, String pageName) {
		outputData.set(PARAM.PAGE_ROOT, pageName);
	}

	protected String getPageRoot(VulcanHashParameter outputData) {
		return (String) outputData.get(PARAM.PAGE_ROOT);
	}

	/**
	 * Only this accessor tolerates a null outputData; the others dereference it directly.
	 */
	protected VulcanException getException(VulcanHashParameter outputData) {
		if (outputData == null) {
			return null;
		} else {
			return (VulcanException) outputData.get(PARAM.EXCEPTION);
		}
	}

	protected PageModel getCurentPageModel(VulcanHashParameter outputData) {
		return (PageModel) outputData.get(PARAM.PAGE_MODEL);
	}


	/**
	 * The same JOB name must later be given to getStateBufferResult, isStateBufferFinish or
	 * getStateBufferException to reach this task's outcome under the current SESSION_ID.
	 */
	protected void CallStateBuffer(String JOB, HashMap<String, Object> params) throws SkeletonException {
		stateBufferEngine.addTask(SESSION_ID, JOB, params);
	}

	protected HashMap<String, Object> getStateBufferResult(String JOB) {
		return stateBufferEngine.getResult(SESSION_ID, JOB);
	}

	protected boolean isStateBufferFinish(String JOB) {
		return stateBufferEngine.isFinish(SESSION_ID, JOB);
	}

	protected Exception getStateBufferException(String JOB) {
		return stateBufferEngine.getException(SESSION_ID, JOB);
	}

	/*
	 * BEGIN SESSION/parameter/cookie
	 */
	protected Cookie[] getCookies() {
		// The servlet API also returns null here when the request carries no cookies, so callers
		// must check for null in both cases.
		if (request != null) {
			return request.getCookies();
		} else {
			return null;
		}
	}

	protected Cookie getCookie(String cookieName) {
		return getCookie(request, cookieName);
	}

	protected String getCookieValue(String cookieName) {
		return getCookieValue(request, cookieName);
	}

	/**
	 * The shorter overloads fill in path "/", newSession false and age VulcanCore.timeout for
	 * whatever the caller leaves out.
	 */
	protected void setCookie(String cookieName, String cookieValue, String path, boolean newSession, int age) {
		addCookie(response, cookieName, cookieValue, path, newSession, age);
	}

	protected void setCookie(String cookieName, String cookieValue, boolean newSession, int age) {
		setCookie(cookieName, cookieValue, "/", newSession, age);
	}

	protected void setCookie(String cookieName, String cookieValue, boolean newSession) {
		setCookie(cookieName, cookieValue, "/", newSession, VulcanCore.timeout);
	}

	protected void setCookie(String cookieName, String cookieValue) {
		setCookie(cookieName, cookieValue, "/", false, VulcanCore.timeout);
	}

	/**
	 * Reuses the cookie from the request, blanks it and sets max age 0 so the browser deletes it;
	 * returns its previous value, or null when the cookie is absent or there is no response.
	 */
	protected String removeCookie(String cookieName) {
		Cookie cookie;
		if ((cookie = getCookie(cookieName)) != null && response != null) {
			String result = cookie.getValue();
			cookie.setValue(null);
			cookie.setMaxAge(0);
			// A request cookie carries no path: "/" is the path setCookie gives.
			if (cookie.getPath() == null) cookie.setPath("/");
			response.addCookie(cookie);
			return result;
		}
		return null;
	}

	protected String getHeader(String name) {
		return getHeader(request, name);
	}

	protected String getUserAgent() {
		return getHeader("User-Agent");
	}

	/*
	 * BEGIN non-synchronize session
	 */
	protected String getParameter(String name) {
		if (request == null) {
			return null;
		}
		return request.getParameter(name);
	}

	protected String getQueryString() {
		if (request == null) {
			return null;
		}
		return request.getQueryString();
	}

	protected String getRemoteIP() {
		return request != null ? request.getRemoteAddr() : "";
	}

	/**
	 * Null key or value, no request, or no session ID are all ignored without notice; init always
	 * leaves sessionObjectModel non-null, so a write after init lands in the model that destroy
	 * publishes.
	 */
	protected void setSessionParameter(String key, Object value) {
		if (request == null) {
			return;
		}
		if ((key == null || value == null)) {
			return;
		}

		if (SESSION_ID == null) {
			return;
		}
		sessionObjectModel.setValue(key, value);
	}

	/**
	 * Returns null for every missing precondition as well as for an absent key, so callers cannot
	 * tell these cases apart.
	 */
	protected Object getSessionParameter(String key) {
		if (request == null) {
			return null;
		}
		if (key == null) {
			return null;
		}
		if (SESSION_ID == null) {
			return null;
		}
		if (sessionObjectModel == null) {
			return null;
		}
		return sessionObjectModel.getValue(key);
	}

	/** Create new transactionID */
	protected String createTransaction(VulcanHashParameter outputData) {
		// The ID is derived from SESSION_ID and requestID joined by "-", for example "S1-42"
		// before createSecureID, and is stored both in outputData and in the VULCAN_TRANS cookie.
		transactionID = createSecureID(SESSION_ID + "-" + requestID);
		outputData.set(PARAM.TRANSACTION_ID, transactionID);
		setCookie("VULCAN_TRANS", transactionID);

		// Runs after the new ID is assigned, dropping every TransactionObjectModel attribute left
		// from an earlier transaction.
		clearTransactionParameter();
		return transactionID;
	}

	/*
	 * Get created 'TransactionID'
	 */
	protected String getTransaction(VulcanHashParameter outputData) {
		// Reads the cookie from the incoming request, so a transaction created during this same
		// request is not seen here until the browser sends the cookie back.
		return getCookieValue("VULCAN_TRANS");
	}

	/*
	 * Clear all transaction parameter
	 */
	protected void clearTransactionParameter() {
		if (request == null) {
			return;
		}
		if (transactionID == null) {
			return;
		}
		Enumeration attributeNames = request.getSession().getAttributeNames();
		while (attributeNames.hasMoreElements()) {
			String key = (String) attributeNames.nextElement();
			Object value;
			// Only TransactionObjectModel attributes are removed; all other session attributes
			// remain.
			if ((value = request.getSession().getAttribute(key)) instanceof TransactionObjectModel) {
				request.getSession().removeAttribute(key);
			}
		}
	}

	/*
	 * Clear all session parameters
	 */
	protected void clearSessionParameter() {
		if (request == null) {
			return;
		}
		if (sessionObjectModel == null) {
			return;
		}
		if (sessionObjectModel.PARAMETERS == null) {
			return;
		}
		// Clears only the parameter map; the model's SESSION and LANGUAGE stay as they were.
		sessionObjectModel.PARAMETERS.clear();
	}

	/*
	 * Remove all session attributes
	 */
	protected void clearAllAttributeParameter() {
		if (request == null) {
			return;
		}
		if (transactionID == null) {
			return;
		}
		// Unlike clearTransactionParameter, this removes every attribute in the HTTP session,
		// whatever its type.
		Enumeration attributeNames = request.getSession().getAttributeNames();
		while (attributeNames.hasMoreElements()) {
			String key = (String) attributeNames.nextElement();
			request.getSession().removeAttribute(key);
		}
	}

	/*
	 * Set TransactionObjectModel Model
	 */
	protected void setTransactionParameter(String key, String value) {
		// Each value is wrapped together with the current SESSION_ID and transactionID, and
		// getTransactionParameter passes the same pair back to getValue.
		TransactionObjectModel parameter = new TransactionObjectModel(SESSION_ID,transactionID,key, value);
		request.getSession().setAttribute(key, parameter);

	}

	protected void setTransactionParameter(String key, Object value) {
		TransactionObjectModel parameter = new TransactionObjectModel(SESSION_ID,transactionID,key, value);
		request.getSession().setAttribute(key, parameter);
	}

	protected Object getTransactionParameter(String key) {
		Object session= null;
		// Returns null both when the key is absent and when the attribute under it is not a
		// TransactionObjectModel, for example a SessionObjectModel stored under the same name.
		if((session=request.getSession().getAttribute(key))==null) {
			return null;
		}
		if(session instanceof TransactionObjectModel) {
			return ((TransactionObjectModel)session).getValue(SESSION_ID,transactionID);
		}
		return null;
	}

	/*
	 * END SESSION/parameter/cookie
	 */

	protected void setLanguage(Language l) {
		// Both copies are updated: LANGUAGE drives getMessage during this request, and the model
		// carries the choice to later requests.
		LANGUAGE = l;
		sessionObjectModel.LANGUAGE = l;
	}

	/*
	 * Set render type by process
	 */
	protected final void setRenderType(VulcanHashParameter outputData, RenderType renderType) {
		outputData.set(PARAM.RENDER_TYPE, renderType);
	}

	protected final RenderType getRenderType(VulcanHashParameter outputData) {
		return (RenderType) outputData.get(PARAM.RENDER_TYPE);
	}

	/*
	 * contentType is the Internet media type of the file
	 */
	protected final void sendFileViaByteStream(VulcanHashParameter outputData, String contentType, String fileFullPath) throws Exception {
		log.debug("[Vulcan] Send File '" + fileFullPath + "' to byte stream with content-ype '" + contentType + "'");
		// The length cast to int keeps only the low 32 bits, so it is exact only for files shorter
		// than Integer.MAX_VALUE bytes.
		File target = new File(fileFullPath);
		FileInputStream fileIn = new FileInputStream(target);
		sendByteStream(outputData, contentType, target.getName(), fileIn, (int) target.length());
	}

	/*
	 * contentType is the Internet media type of the file
	 */
	protected final void sendFileViaByteStream(VulcanHashParameter outputData, String contentType, String fileFullPath, boolean attachment)
			throws Exception {
		log.debug("[Vulcan] Send File '" + fileFullPath + "' to byte stream with content-ype '" + contentType + "' Attachment=" + attachment);
		File target = new File(fileFullPath);
		FileInputStream fileIn = new FileInputStream(target);
		// With attachment false no Content-Disposition header is sent, leaving the browser free to
		// display the content inline.
		if (attachment) {
			sendByteStream(outputData, contentType, target.getName(), fileIn, (int) target.length());
		} else {
			sendByteStream(outputData, contentType, fileIn, (int) target.length());
		}
	}

	protected final void sendByteStream(VulcanHashParameter outputData, String contentType, String outputName, InputStream stream, int contentLength)
			throws Exception {
		// The file name is inserted unquoted, exactly as given.
		response.addHeader("Content-Disposition", "attachment; filename=" + outputName);
		sendByteStream(outputData, contentType, stream, contentLength);
	}

	protected final void sendByteStream(VulcanHashParameter outputData, String contentType, byte[] b) throws Exception {
		sendByteStream(outputData, contentType, new ByteArrayInputStream(b), b.length);
	}

	/**
	 * Queued headers and cookies are applied first because they must reach the response before the
	 * body commits it; the cookie stack is popped until empty, so a second call sends none of them
	 * again.
	 */
	protected final void sendByteStream(VulcanHashParameter outputData, String contentType, InputStream inputStream, int contentLength) throws Exception {
		HashMap<String, String> header;
		if ((header = (HashMap) outputData.get(PARAM.HEADER_LIST.getParamValue())) != null) {
			Set<String> keys = header.keySet();
			for (String name : keys) {
				response.setHeader(name, header.get(name));
				log.debug("Set Header : " + name + "=" + header.get(name));
			}
		}
		Stack<Cookie> cookies = (Stack) outputData.get(PARAM.COOKIE_LIST.getParamValue());
		log.debug("Cookie list " + cookies);
		if (cookies != null) {
			while (!cookies.empty()) {
				Cookie cookie = cookies.pop();
				response.addCookie(cookie);
				log.debug("Set Cookie : " + cookie.getName() + "=" + cookie.getValue());
			}
		}
		ServletOutputStream outputStream = null;
		try {
			int readBytes = 0;
			// Copies in 16 KB chunks, flushing after each chunk; the content type and length are
			// set before the first write.
			byte[] buffer = new byte[16384];
			outputStream = response.getOutputStream();
			response.setContentType(contentType);
			response.setContentLength(contentLength);
			while ((readBytes = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readBytes);
				outputStream.flush();
			}
			// Marks the output as already written as a byte stream.
			setRenderType(outputData, RenderType.BYTE_STREAM);
		} catch (IOException e) {
			// Only the message of the IOException is kept; both streams are closed in the finally
			// block, whether or not the copy succeeds.
			throw new ServletException(e.getMessage());
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	protected void setRender(VulcanHashParameter outputData, String key, Object value) {
		if (key == null) {
			log.warn("Set render key=null");
			return;
		}
		if (value == null) {
			log.warn("Set render value=null");
			return;
		}
		RenderObjecModel outputObjectModel=new RenderObjecModel(key, value);
		outputData.set(outputObjectModel.name,outputObjectModel);
	}
	

	/*
	 * handle message template/convert key to message
	 */
	protected final String getMessage(String code) {
		MessageModel msgModel;
		if ((msgModel = VulcanCore.messages.get(code)) != null) {
			// An unknown code comes back wrapped in braces, so "ERR01" yields "{ERR01}", which
			// keeps missing messages visible on the page.
			return msgModel.getMessage(LANGUAGE);
		} else {
			return "{" + code + "}";
		}
	}

	/**
	 * Returns null when the rule name is null, the rule is undefined, or the object passes, and
	 * returns the rule's response case only on failure.
	 */
	protected String validateObject(String validateRuleName, Object obj) {
		ValidateModel model = null;
		if (validateRuleName != null && (model = VulcanCore.getValidateModel(validateRuleName)) != null) {
			if (!model.validateObject(obj)) {
				return model.getResponseCase();
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Set field valus by cast to real datatype
	 */
	private void setFieldValue(Object value, Object dataType, Field field) throws Exception {
		// Types are matched by comparing their toString forms; fields of any other type are left
		// untouched.
		if (value != null) {
			if (dataType.toString().equals(String.class.toString())) {
				field.set(this, value);
				log.debug(requestID + " get input Field '" + field.getName() + "'= " + value);
			} else if (dataType.toString().equals(int.class.toString())) {
				// Only plain digits are accepted, so "-5" or " 7" leaves the field unchanged,
				// while digit strings too long for the type make parseInt or parseLong throw
				// NumberFormatException.
				if (value.toString().matches("[0-9]+")) {
					field.setInt(this, Integer.parseInt(value.toString()));
					log.debug(requestID + " get input Field '" + field.getName() + "'= " + value);
				}
			} else if (dataType.toString().equals(long.class.toString())) {
				if (value.toString().matches("[0-9]+")) {
					field.setLong(this, Long.parseLong(value.toString()));
					log.debug(requestID + " get input Field '" + field.getName() + "'= " + value);
				}
			} else if (dataType.toString().equals(boolean.class.toString())) {
				String v;
				// The whole lowercased value must match, so "Yes" sets true and "N" sets false,
				// while "2" or "yes please" leaves the field unchanged.
				if ((v = value.toString().toLowerCase()).matches("(y|yes|1|true|t){1}")) {
					field.setBoolean(this, true);
					log.debug(requestID + " get input Field '" + field.getName() + "'= " + v);
				} else if (v.matches("(n|no|0|false|f){1}")) {
					field.setBoolean(this, false);
					log.debug(requestID + " get input Field '" + field.getName() + "'= " + v);
				}
			}
		}
	}

	protected void setInput(VulcanHashParameter outputData, String name, String value) {
		// An InputObjectModel stored here takes precedence over the request parameter of the same
		// name when init fills @Input fields.
		outputData.put(name, new InputObjectModel(value));
	}

	protected String getJSON(Object obj) {
		Gson g = new Gson();
		return g.toJson(obj);
	}

	protected String getContext() {
		return VulcanCore.CONTEXT;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final String init(VulcanHashParameter outputData) throws VulcanException {
		// All state used by the helpers comes from outputData, so init must run before any of
		// them.
		this.request = (HttpServletRequest) outputData.get(PARAM.REQUEST);
		this.session=(HttpSession) outputData.get(PARAM.SESSION);
		// request.getSession() creates a session if none exists yet.
		if( session==null && request!=null) {
			this.session=request.getSession();
		}
		
		
		Gson g = new Gson();
		
		if (this.request == null) {
			if (log != null) {
				log.warn("HTTP Request object is null");
			} else {
				System.out.println("HTTP Request object is null");
			}
		}
		this.response = (HttpServletResponse) outputData.get(PARAM.RESPONSE);
		this.requestID = (String) outputData.get(PARAM.REQUEST_ID);
		this.transactionID = (String) outputData.get(PARAM.TRANSACTION_ID);
		this.SESSION_ID = (String) outputData.get(PARAM.SESSION_ID);

		if (request != null) {
			this.IP_ADDRESS = request.getRemoteAddr();
		}

		this.sessionObjectModel = (FrameworkSessionObjectModel) outputData.get(PARAM.SESSION_OBJECT_PARAMETER);
		// Without a model in outputData, a fresh one bound to SESSION_ID is used, so session
		// parameters still work and LANGUAGE starts from that model's default.
		if (this.sessionObjectModel == null) {
			this.sessionObjectModel = new FrameworkSessionObjectModel();
			this.sessionObjectModel.SESSION = SESSION_ID;
		}
		LANGUAGE=this.sessionObjectModel.LANGUAGE;
		

		try {
			// getDeclaredFields returns only the concrete subclass's own fields, so annotated
			// fields in its superclasses are not filled; setAccessible allows private fields.
			Field[] fields = getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				Object v = null;
				boolean gotValue = false;

				// Process Render
				if (field.getAnnotation(Render.class) != null) {
					Annotation annotation = field.getAnnotation(Render.class);
					String name = ((Render) annotation).value();
					if (outputData.containsKey(name)) {
						// An entry under this name that is not a RenderObjecModel throws
						// ClassCastException, which the outer catch logs, ending the field loop.
						v = ((RenderObjecModel) outputData.get(name)).value;
						log.debug(requestID + " Set Render Field '" + field.getName() + "'= " + v);
						Class dataType = field.getType();
						if (v != null) {
							setFieldValue(v, dataType, field);
						}
					}
				}

				// Process Config
				else if (field.getAnnotation(Config.class) != null) {
					Annotation annotation = field.getAnnotation(Config.class);
					String name = ((Config) annotation).value();
					if (getConfig(name) != null) {
						v = getConfig(name);
						log.debug(requestID + " Set Config Field '" + field.getName() + "'= " + v);
						Class dataType = field.getType();
						if (v != null) {
							setFieldValue(v, dataType, field);
						}
					}
				} else {

					if (field.getAnnotation(Input.class) != null) {
						log.debug("GEt input from @Input " + field.getAnnotation(Input.class));
						Annotation annotation = field.getAnnotation(Input.class);
						Class dataType = field.getType();
						v = null;
						Object obj;
						// Precedence is an InputObjectModel or RenderObjecModel entry in
						// outputData, then the request parameter; for example ?amount=12 sets an
						// int field to 12 only when outputData has no "amount" entry.
						if ((obj = outputData.get(((Input) annotation).value())) != null) {
							if (obj instanceof InputObjectModel) {
								v = ((InputObjectModel) obj).value;
								log.debug(requestID + " [VulcanProcess-init] get Input from InputObjectModel Field '" + field.getName() + "'= " + truncateForLog(v+""));
							} else if (obj instanceof RenderObjecModel) {
								v = ((RenderObjecModel) obj).value;
								log.debug(requestID + " [VulcanProcess-init] get Input from RenderObjecModel Field '" + field.getName() + "'= " + truncateForLog(v+""));
							}
						}

						/*
						 * Fall back to the request parameter when no value was passed in and the field is not @Internal.
						 */
						if (v == null && field.getAnnotation(Internal.class) == null && request != null) {
							if (v == null) {
								v = request.getParameter(((Input) annotation).value());
							}
						}
						if (v != null) {
							try {
								// A @JSON field is parsed by Gson into the field's own declared
								// type instead of being converted by setFieldValue.
								if (v != null && field.getAnnotation(JSON.class) != null) {
									field.set(this, g.fromJson(v.toString(), field.getType()));
								} else {
									setFieldValue(v, dataType, field);
								}
								// gotValue is set only on this path, and it is what stops the
								// @Session fallback below from overwriting an input value.
								gotValue = true;
							} catch (RuntimeException e) {
								// Input the field cannot take, such as malformed JSON or a number too long
								// for an int, leaves it unset like other unreadable input, and the other
								// fields are still read and validated.
								log.warn(requestID + " Cannot set input Field '" + field.getName() + "' : " + e);
							}
						}
					}
					
					if(request!=null ) {
						if (field.getAnnotation(InputByteStream.class) != null) {
							log.debug("GEt input from @Input " + field.getAnnotation(InputByteStream.class));
							Class dataType = field.getType();
							byte[] b;
							int l;
							// The body is read only when Content-Length is positive, and it can be
							// consumed only once, so a second @InputByteStream field finds it
							// empty and stays unset.
							if ((l=request.getContentLength()) > 0 && (l=(b = toByteArrayUsingJava(request.getInputStream())).length)>0) {
								if (dataType.toString().equals(String.class.toString())) {
									// Bytes are decoded with the platform default charset.
									String str = new String(b);
									field.set(this, str);
									log.debug(requestID + " get InputStream(String) '" + field.getName() + "'= " + str);
								} else if (dataType.toString().equals(b.getClass().toString())) {
									if (field.getType().isArray()) {
										field.set(this, b);
										log.debug(requestID + " get InputStream(byte[]) '" + field.getName() + "'= " + b);
									}
								}
							}
							
						}	
					}
					
					// Applies only when no @Input value was set; the attribute under the given
					// name is cast to SessionObjectModel, and its value is converted to text
					// before setFieldValue.
					if (request != null && !gotValue && field.getAnnotation(Session.class) != null) {
						log.debug("GEt input from @Session " + field.getAnnotation(Session.class));
						Annotation annotation = field.getAnnotation(Session.class);
						Class dataType = field.getType();
						SessionObjectModel value=null;
						if ((value=(SessionObjectModel) request.getSession().getAttribute(((Session) annotation).value())) != null) {
							if(value.getValue(SESSION_ID)!=null) {
								log.debug("Get value from @Session = " + value);
								v = value.getValue(SESSION_ID).toString();
								if (v != null) {
									setFieldValue(v, dataType, field);
								}
							}
						}
					}
					// Validation sees whatever the field holds after filling, including its
					// initial value when no input arrived.
					if (field.getAnnotation(Validate.class) != null) {
						log.debug("GEt input from @Validate " + field.getAnnotation(Validate.class));
						Annotation annotation = field.getAnnotation(Validate.class);
						String name = ((Validate) annotation).value();
						String errorCode = ((Validate) annotation).errorCode();
						if (name != null) {
							ValidateModel vModel = VulcanCore.getValidateModel(name);
							Object value = field.get(this);
							// Fields whose validate rule is undefined are not checked.
							if (vModel != null && (!vModel.validateObject(value))) {
								VulcanException vExcept = new VulcanException(PARAM.VALIDATE_EXCEPTION.getParamValue(),
										"Validate Parameter Exception for parameter '" + field.getName() + "'");
								// A non-empty errorCode on the annotation replaces the rule's own
								// through a copied ValidateModel, so the shared rule from
								// VulcanCore is not modified.
								if (errorCode != null && !"".equals(errorCode)) {
									ValidateModel vModelNew = new ValidateModel(vModel.getName(), vModel.getRule(), vModel.isRegularExpression(),
											errorCode, vModel.getResponseCase());
									vExcept.addParameter(PARAM.VALIDATE_MODEL.getParamValue(), vModelNew);
									vExcept.setResponseCase(vModelNew.getResponseCase());
								} else {
									vExcept.addParameter(PARAM.VALIDATE_MODEL.getParamValue(), vModel);
									vExcept.setResponseCase(vModel.getResponseCase());
								}
								throw vExcept;
							}
						}
					}
				}
			}
		}catch(VulcanException e) {
			log.error(getClass().getName() + "Validate Exception", e);
			throw e;
		}catch (Exception e) {
			log.error(getClass().getName() + "Auto Get input from request Error", e);

		}
		// Adopting the shared cookie and header lists lets destroy hand the same objects back to
		// outputData.
		if( outputData.get(PARAM.COOKIE_LIST) != null) 
		{
			_cookieList= (Stack<Cookie>) outputData.get(PARAM.COOKIE_LIST);
		}
		
		if( outputData.get(PARAM.HEADER_LIST) != null) 
		{
			_headerList=(HashMap<String, String>) outputData.get(PARAM.HEADER_LIST);
		}
		// A process that never sets a response case is treated as SUCCESS.
		if( !outputData.containsKey( PARAM.RESPONSE_CASE.getParamValue() ) ) {
			setResponseCase(outputData, VulcanProcess.CASE_SUCCESS );
		}
			
		return null;
	}

	/**
	 * Strings longer than VulcanCore.FIX_MAX_PRINT_LOG_LENGTH are cut to that length and get "..."
	 * appended.
	 */
	private static String truncateForLog(String s) {
		if(s==null) return null;
		String out=null;
		if( s.length()>VulcanCore.FIX_MAX_PRINT_LOG_LENGTH )
			out= s.substring(0, VulcanCore.FIX_MAX_PRINT_LOG_LENGTH)+"...";
		else out=s;
		return out;
	}

	/**
	 * Reads one byte at a time until end of stream and leaves the stream open.
	 */
	public static byte[] toByteArrayUsingJava(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int reads = is.read();
		while (reads != -1) {
			baos.write(reads);
			reads = is.read();
		}
		return baos.toByteArray();
	}

	public final String destroy(VulcanHashParameter outputData) {
		

		// The database connection is closed first, before any state is written back.
		closeInternalDBConnection();
		if (request == null) {
			if (log != null) {
				log.warn("HTTP Request object is null");
			} else {
				System.out.println("HTTP Request object is null");
			}
		}
		// Copies the session ID and language into the model so that changes made during
		// processing, such as setLanguage, reach outputData.
		if (this.sessionObjectModel != null) {
			this.sessionObjectModel.SESSION = SESSION_ID;
		}
		if (this.sessionObjectModel != null) {
			this.sessionObjectModel.LANGUAGE = LANGUAGE;
		}
		outputData.set(PARAM.SESSION_OBJECT_PARAMETER, sessionObjectModel);
		outputData.set(PARAM.SESSION_ID, SESSION_ID);
		outputData.set(PARAM.COOKIE_LIST, _cookieList);
		outputData.set(PARAM.HEADER_LIST, _headerList);
		return null;
	}

	protected final String executeProcess(String stateIndex, VulcanHashParameter outputData) throws VulcanException {
		log.debug("[Vulcan] Manual Execute Process '" + stateIndex + "'");
		// The nested process receives the same outputData, so it sees this process's values and
		// its changes are visible here afterwards.
		return VulcanCore.executeProcess(requestID, stateIndex, outputData, 0, 10);
	}

	/**
	 * Each entry is used as an index into the hex digest string, and the result has one character
	 * per entry, in this order.
	 */
	private final byte[] fingerPrintOrder = { 0x15, 0x0c, 0x07, 0x0f, 0x01, 0x0e, 0x18, 0x10, 0x0b, 0x1a, 0x1f, 0x06, 0x1e, 0x14, 0x1c, 0x05, 0x0a,
			0x08, 0x12, 0x02, 0x16, 0x04, 0x19, 0x11, 0x09, 0x13, 0x0d, 0x1b, 0x03, 0x17, 0x1d, 0x00 };

	protected String getFingerPrint(Class clazz) {
		// Fingerprints the file or directory path that the class's code source was loaded from.
		return getFingerPrint(clazz.getProtectionDomain().getCodeSource().getLocation().getPath());
	}

	/**
	 * Streams the file through the MessageDigest in 8 KB chunks, hex-encodes the digest, then
	 * reorders its characters by fingerPrintOrder; any failure prints the stack trace and yields
	 * "".
	 */
	protected String getFingerPrint(String jarFile) {
		try {
			MessageDigest instance = MessageDigest.getInstance(new String(HEX.hexStringToByteArray("4D4435")));

			FileInputStream fileInputStream = new FileInputStream(jarFile);

			byte[] dataBytes = new byte[8192];
			int bytesRead = 0;
			while ((bytesRead = fileInputStream.read(dataBytes)) != -1) {
				instance.update(dataBytes, 0, bytesRead);
			}
			byte[] mdbytes = instance.digest();

			String str = HEX.getHexString(mdbytes);

			String n = "";
			for (int i = 0; i < fingerPrintOrder.length; i++) {
				n += str.charAt(fingerPrintOrder[i]);
			}
			return n;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}

}
