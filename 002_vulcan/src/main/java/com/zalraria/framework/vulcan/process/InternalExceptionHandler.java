/*
 * Converts the framework exception in the input map into an ERROR_MESSAGE render object and sets
 * the response case to "error". The handler writes nothing to the response itself. A null input
 * map, or one without an HTTP response, raises SkeletonException first.
 */
package com.zalraria.framework.vulcan.process;

import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.define.RenderObjecModel;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.util.HashMap;

/**
 * <p>
 * Vulcan Internal Exception Handler
 * </p>
 */
public class InternalExceptionHandler extends VulcanBaseProcess {

	public InternalExceptionHandler() {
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

		SkeletonException es;

		// There are three outcomes. A mapped error code gives the configured message in the
		// default language, an unmapped code gives the exception's own message, and no exception
		// gives "Undefine Exception Error".
		if ((es = (SkeletonException) input.get(PARAM.FRAMEWORK_EXCEPTION.getParamValue())) != null) {

			if (VulcanCorePluginConnector.getMessageCodeMapping().containsKey(es.getErrorCode())) {
				input.put("ERROR_MESSAGE", new RenderObjecModel("ERROR_MESSAGE",VulcanCorePluginConnector.getMessageCodeMapping().get(es.getErrorCode()).getMessage(VulcanCorePluginConnector.getDefaultLanguage())));	
			} else {
				input.put("ERROR_MESSAGE", new RenderObjecModel("ERROR_MESSAGE",es.getMessage()));
			}

		} else {
			input.put("ERROR_MESSAGE", new RenderObjecModel("ERROR_MESSAGE","Undefine Exception Error"));
		}

		input.put(PARAM.RESPONSE_CASE.getParamValue(), "error");

		Environment.getSystemLogger().error("Vulcan Engine Internal Exception");

		return null;
	}
}
