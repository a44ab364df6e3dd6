/*
 * Checks that the context holds a request and a response, writes the queued headers and cookies
 * onto the response, then returns the name of the render step for the RENDER_TYPE in the context.
 * XHTML leads to HTMLFilter, which sets the layout before HTMLRender runs.
 */
package com.zalraria.framework.vulcan.render;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.define.enumeration.RenderType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RenderEngine extends com.zalraria.framework.vulcan.VulcanBaseProcess {
	
	public String execute(HashMap context) throws SkeletonException {

		// Each missing input throws a SkeletonException; the null context is checked first so that
		// the lookups after it cannot fail.
		if(context == null) {
			throw new SkeletonException("Input parameters is null");
		}else if(context.get(PARAM.REQUEST.getParamValue()) == null) {
			throw new SkeletonException("HTTP Request parameters is null");
		}else if(context.get(PARAM.RESPONSE.getParamValue()) == null) {
			throw new SkeletonException("HTTP Response parameters is null");
		}

		//variable
		HttpServletResponse response = getHTTPResponse(context);
		HttpServletRequest request = getHTTPRequest(context);

		//Set header
		HashMap headerList = (HashMap)context.get(PARAM.HEADER_LIST.getParamValue());
			
		if(headerList != null){
		
			Iterator<String> headers = headerList.keySet().iterator();
		
			while(headers.hasNext())
			{
				String name = headers.next();
				// Header values are cast to String, so a value of any other type throws
				// ClassCastException.
				response.setHeader(name,(String)headerList.get(name));
				log.debug("Set Header : "+name+"="+headerList.get(name));
			}
		}
		
		
		//Commit cookie in Queue
	
		Stack cookieList = (Stack)context.get(PARAM.COOKIE_LIST.getParamValue());
		log.debug("Cookie list "+ cookieList);
		
		if(cookieList != null) {
			// Popping empties the stack, so the cookies are added last-pushed first, and the list
			// is empty once this step has run.
			while(!cookieList.empty()) {
				Cookie cookie = (Cookie)cookieList.pop();
				response.addCookie(cookie);
				log.debug("Set Cookie : "+cookie.getName()+"="+cookie.getValue());
			}
		}

    	//Render type
    	RenderType renderType = (RenderType)context.get(PARAM.RENDER_TYPE.getParamValue());
    	
    	// A null or unlisted render type returns null.
    	if(renderType == RenderType.XHTML)
    		return "HTMLFilter";
    	else if(renderType == RenderType.XML)
    		return "XMLRender";
    	else if(renderType == RenderType.JSON)
    		return "JSONRender";
    	else
    		return null;

	}

}
