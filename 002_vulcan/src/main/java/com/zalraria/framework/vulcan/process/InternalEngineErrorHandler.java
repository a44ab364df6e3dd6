/*
 * Registered as the bone InternalErrorHandler. It writes the fixed text "Vulcan Engine Error" to
 * the HTTP response taken from the input map and logs an engine error. A null input map, or one
 * with no response, raises SkeletonException before anything is written.
 */
package com.zalraria.framework.vulcan.process;

import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.annotation.Bone;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Vulcan Internal System Error Handler (Engine Error)
 * </p>
 */
@Bone("InternalErrorHandler")
public class InternalEngineErrorHandler extends VulcanBaseProcess {

	public InternalEngineErrorHandler() {
		super();
	}

	@Override
	public String execute(HashMap input) throws SkeletonException {

		if (input == null) {
			throw new SkeletonException("Input parameters is null");
		}

		if (input.get(PARAM.RESPONSE.getParamValue()) == null) {
			throw new SkeletonException("HTTP Response parameters is null");
		}

		HttpServletResponse httpr = (HttpServletResponse) input.get(PARAM.RESPONSE.getParamValue());

		try {
			// A failure while writing the body is logged instead of thrown, so the engine-error
			// log entry below is still written.
			httpr.getWriter().print("Vulcan Engine Error");
		} catch (IOException e) {
			Environment.getSystemLogger().error("Vulcan Engine Internal Error(Response write) :" + e);

		}

		Environment.getSystemLogger().error("Vulcan Engine Internal Error");

		return null;
	}

}
