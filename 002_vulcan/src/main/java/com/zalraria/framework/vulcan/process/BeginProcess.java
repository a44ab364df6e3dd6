/*
 * Opens each request's session handling. It takes the framework session object from the HTTP
 * session, or builds a new one. It accepts the VULCAN and STATE cookies only if both match the
 * stored pair, and otherwise issues a new pair. It optionally enforces navigation rules. It
 * records the requested page and any VULCAN_TRANS transaction ID. It then renews both cookies and
 * places the session ID and session object in the input map for later steps.
 */
package com.zalraria.framework.vulcan.process;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.define.FrameworkSessionObjectModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Vulcan Standard Begin Process
 * </p>
 */
public class BeginProcess extends VulcanBaseProcess {

	@SuppressWarnings("deprecation")
	@Override
	public String execute(HashMap input) throws SkeletonException {
		String session_id = null;
		String state = null;

		// Get HTTP Response
		HttpServletResponse response = getHTTPResponse(input);

		// Get HTTP Request
		HttpServletRequest request = getHTTPRequest(input);

		FrameworkSessionObjectModel sessionobject = (FrameworkSessionObjectModel) request.getSession()
				.getAttribute(PARAM.SESSION_OBJECT_PARAMETER.getParamValue());

		input.put(PARAM.USER_AGENT.getParamValue(), request.getHeader("User-Agent"));

		if (sessionobject == null) {

			log.warn("Session Object is null");

			sessionobject = new FrameworkSessionObjectModel();
		}
		log.debug("Session Object =" + sessionobject);
		
        session_id = getCookieValue(request, "VULCAN");
        state = getCookieValue(request, "STATE");

        // If either cookie is missing or differs from the stored value, both are discarded, so a
        // fresh pair is issued below.
        if (session_id == null || !session_id.equals(sessionobject.SESSION)
                || state == null || !state.equals(sessionobject.STATE)) {
            session_id = null;
            state = null;
        }
		
		sessionobject.LAST_UPDATE = new Date();

		String requestPage = getRequestServiceURL(request);

		if (VulcanCorePluginConnector.isValidateNavigatePage()) {
			// This check runs before CURRENT_PAGE is updated and before the cookies are renewed,
			// so a rejected move leaves both untouched.
			if (!VulcanCore.isNavigateValid(sessionobject.CURRENT_PAGE, requestPage)) {

				log.error("Navigation rule Error cannot go from '" + sessionobject.CURRENT_PAGE + "' to '" + requestPage + "'");
				throw new VulcanException("NAVIGATION_ERROR","Navigation rule Error cannot go from '" + sessionobject.CURRENT_PAGE + "' to '" + requestPage + "'");
			}
		}
		
		if (session_id == null) {
			// The state ID is derived from the new session ID, so the two are always replaced
			// together.
			session_id = createSecureID(request.toString());
			state = createSecureID(session_id);

			sessionobject.SESSION = session_id;
			sessionobject.STATE = state;
		}

		sessionobject.CURRENT_PAGE = requestPage;
		

		String tid;

		// check for value of Transaction_id start the transaction
		if ((tid = getCookieValue(request,"VULCAN_TRANS")) != null) {
			input.put(PARAM.TRANSACTION_ID.getParamValue(), tid);
		}

		sessionobject.SESSION = session_id;
		
		request.getSession().setAttribute("_STATE", state);

		// renew cookie
        setCookie(response, "VULCAN", session_id);
        setCookie(response, "STATE", state);
		
		input.put(PARAM.SESSION_ID.getParamValue(), session_id);
		// PostProcess later stores any FrameworkSessionObjectModel found in the map into the HTTP
		// session under its map key, which is this same key read above.
		input.put(PARAM.SESSION_OBJECT_PARAMETER.getParamValue(), sessionobject);

		return SUCCESS;
	}

}
