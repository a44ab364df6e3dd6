/*
 * Does no work on the input map and always returns SUCCESS.
 */
package com.zalraria.framework.vulcan.process;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;

import java.util.HashMap;

/**
 * <p>
 * Vulcan Standard End Process
 * </p>
 */
public class EndProcess extends VulcanBaseProcess {
	
	@Override
	public String execute(HashMap input) throws SkeletonException {

		return SUCCESS;
	}

}
