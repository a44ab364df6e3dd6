/*
 * Reads the transaction ID, session ID, response and request from the input map without storing
 * anything, and always returns SUCCESS.
 */
package com.zalraria.framework.vulcan.process;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.util.HashMap;

/**
 * <p>
 * Vulcan Standard Pre Process
 * </p>
 */
public class PreProcess extends VulcanBaseProcess {

	@Override
	public String execute(HashMap input) throws SkeletonException {
		input.get(PARAM.TRANSACTION_ID.getParamValue());
		input.get(PARAM.SESSION_ID.getParamValue());
		getHTTPResponse(input);
		getHTTPRequest(input);

		return SUCCESS;
	}
}
