package com.zalraria.framework.vulcan.process;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;

import java.util.HashMap;

/**
 * <p>
 * Vulcan Standard Set Session Process
 * </p>
 */
public class SetSession extends VulcanBaseProcess {

	/**
	 * Only fetches the request and returns null instead of SUCCESS.
	 */
	@Override
	public String execute(HashMap input) throws SkeletonException {

		// Get HTTP Request
		getHTTPRequest(input);

		return null;

	}

}
