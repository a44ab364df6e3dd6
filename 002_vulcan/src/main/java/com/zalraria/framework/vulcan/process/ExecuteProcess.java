/*
 * Finds the page model for the request path, stores it in the input map under PAGE_MODEL, and runs
 * the service named by that model with the same input map. An unmapped path raises VulcanException
 * with code "1001". The method itself returns null.
 */
package com.zalraria.framework.vulcan.process;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.define.PageModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Vulcan Standard Rendering Process
 * </p>
 */
public class ExecuteProcess extends VulcanBaseProcess {

	@SuppressWarnings("unused")
	@Override
	public String execute(HashMap input) throws SkeletonException {

		PageModel vpm;

		HttpServletRequest request = getHTTPRequest(input);

		// Removes the context path from the URI. For example, "/app/home" with context "/app"
		// gives "/home", which is the page-mapping key.
		String page_name = request.getRequestURI().substring(request.getContextPath().length(), request.getRequestURI().length());

		if ((vpm = VulcanCorePluginConnector.getPageMapping().get(page_name)) == null) {

			VulcanCore.log.debug(VulcanCorePluginConnector.getPageMapping());
			
			VulcanCore.log.error(" Cannot find Page-Mapping : " + page_name);
			throw new VulcanException("1001","Cannot find page mappling");
		}

		input.put(PARAM.PAGE_MODEL.getParamValue(), vpm);

		try {

			VulcanCore.execute(vpm.service, input);

		} catch (SkeletonException e) {
			throw e;

		}

		return null;

	}

}
