/*
 * Dispatches every HTTP request to the Skeleton engine, after choosing how the response will be
 * rendered. doPost maps the request content type to a RenderType and defaults to XHTML. It then
 * puts the request, the response and that type into a parameter map and raises the InternalMonitor
 * counters. Only URIs ending in ".service" are executed; any other URI gets a plain text reply.
 * doGet routes GET through the same path.
 */
package com.zalraria.framework.vulcan;

import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.SkeletonEngine;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.define.enumeration.RenderType;
import com.zalraria.framework.vulcan.manager.InternalMonitor;

import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VulcanServlet extends HttpServlet {

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // The match is exact String equality against the VulcanCore constants, so a null type, or
        // one with extra text such as a charset suffix, keeps the XHTML default.
        String reqContentType = request.getContentType();
        RenderType renderType = RenderType.XHTML;
        if (reqContentType != null){
            if ((reqContentType.equals(VulcanCore.XML_CONTENT_TYPE))) {
                renderType = RenderType.XML;
            } else if ((reqContentType.equals(VulcanCore.JSON_CONTENT_TYPE))) {
                renderType = RenderType.JSON;
            } else if ((reqContentType.equals(VulcanCore.STREAM_CONTENT_TYPE))) {
                renderType = RenderType.BYTE_STREAM;
            } 
        }
        //create Skeleton Engine bone.
        SkeletonEngine bone = new SkeletonEngine();
        //Put run-time parameters.
        HashMap<Object, Object> runtimeParams = new HashMap<>();
        // The engine gets its request, response and render type through this map, keyed by the
        // PARAM values.
        runtimeParams.put(PARAM.REQUEST.getParamValue(), request);
        runtimeParams.put(PARAM.RESPONSE.getParamValue(), response);
        runtimeParams.put(PARAM.RENDER_TYPE.getParamValue(), renderType);

        Environment.getSystemLogger().debug("Request URI : " + request.getRequestURI());

        // Both branches below catch their exceptions, so the concurrent decrement after them runs
        // whichever branch is taken.
        InternalMonitor.AddConcurrent();
        InternalMonitor.AddRequest();
        // The whole URI must end in ".service" with at least one character before it:
        // "/app/x.service" runs the engine, while "/app/x.service/y" gets the text reply.
        if(request.getRequestURI().matches(".+\\.service$")){
            try {
                bone.execute(runtimeParams);
                VulcanCore.log.debug("REQUEST_CONCURRENT=" + InternalMonitor.REQUEST_CONCURRENT);
            } catch (Exception error) {
                Environment.getSystemLogger().error("Error in servlet doPost:" + error, error);
            }
        } else {
            try {
                // A failure while writing the reply is swallowed, so control still reaches the
                // concurrent decrement.
                response.getOutputStream().print("This service support only postfix \".service\"");
            } catch (Exception ex) { }
        }
        InternalMonitor.RemoveConcurrent();

    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        // GET requests take exactly the POST path, including the ".service" check.
        doPost(request, response);
    }

}
