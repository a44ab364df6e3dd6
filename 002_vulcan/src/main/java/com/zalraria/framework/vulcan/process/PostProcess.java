/*
 * Copies session-scoped values from the input map into the HTTP session so they are available on
 * later requests. A FrameworkSessionObjectModel is stored under its map key, and a
 * SessionObjectModel under its own name field. Everything else in the map is ignored.
 */
package com.zalraria.framework.vulcan.process;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.define.FrameworkSessionObjectModel;
import com.zalraria.framework.vulcan.define.SessionObjectModel;

import java.util.HashMap;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Vulcan Standard Post Process
 * </p>
 */
public class PostProcess extends VulcanBaseProcess {

	@Override
	public String execute(HashMap input) throws SkeletonException {

		SessionObjectModel s;

		getHTTPResponse(input);
		HttpServletRequest s_httpRequest = getHTTPRequest(input);

		for (String i : (Set<String>) input.keySet()) {

			Object obj = input.get(i);

			if (obj instanceof FrameworkSessionObjectModel) {
				log.debug("[PostProcess] Set FrameworkSessionObjectModel " + obj);
				s_httpRequest.getSession().setAttribute(i, obj);
			}

			// This check is separate from the one above, so an object that passes both is stored
			// under its map key and again under its name.
			if (input.get(i) instanceof SessionObjectModel) {
				s = (SessionObjectModel) input.get(i);
	            VulcanCore.log.debug("[PostProcess] Set Session value" + s);
				s_httpRequest.getSession().setAttribute(s.name, s);
			}

		}

		return SUCCESS;
	}
}
