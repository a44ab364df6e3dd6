/*
 * Registered as the bone ServiceSwitchingRequest. It requires a non-null input map that holds both
 * the HTTP request and the response. It then adds the request's content type and User-Agent header
 * to the map through VulcanCore.putParameter and returns null.
 */
package com.zalraria.framework.vulcan.process;

import com.zalraria.framework.skeleton.annotation.Bone;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Vulcan Service switching pre-request process
 * </p>
 */
@Bone("ServiceSwitchingRequest")
public class ServiceSwitchingRequest extends VulcanBaseProcess
{

    public ServiceSwitchingRequest()
    {
        super();
    }

    @Override
    public String execute(HashMap input) throws SkeletonException
    {

        // The checks run in order (input, then request, then response), so the first missing item
        // decides which exception message is thrown.
        if (input == null)
            throw new SkeletonException("Input parameters is null");

        if (input.get(PARAM.REQUEST.getParamValue()) == null)
            throw new SkeletonException("HTTP Request parameters is null");

        if (input.get(PARAM.RESPONSE.getParamValue()) == null)
            throw new SkeletonException("HTTP Response parameters is null");

        HttpServletRequest servletRequest = (HttpServletRequest) input.get(PARAM.REQUEST.getParamValue());

        VulcanCore.putParameter(input, "_CONTENT-TYPE", servletRequest.getContentType());
        // BeginProcess stores the same header under "_useragent". Because map keys are
        // case-sensitive, the two entries are separate.
        VulcanCore.putParameter(input, "_USERAGENT", servletRequest.getHeader("User-Agent"));

        return null;
    }
}
