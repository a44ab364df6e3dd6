/*
 * Writes every RenderObjecModel in the context to the response output stream as its renderXML
 * text, wrapped in one result element. The order follows the HashMap key order, so it is not
 * fixed. On an exception the error is logged, and the output already flushed stays sent.
 */
package com.zalraria.framework.vulcan.render;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.define.RenderObjecModel;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XMLRender extends com.zalraria.framework.vulcan.VulcanBaseProcess {
	
	/*************************************************************/
	/* XML render 
	/* feature
	/* - generic render style
	/*************************************************************/
	public String execute(HashMap context) throws SkeletonException	{

		HttpServletRequest request = getHTTPRequest(context);
		HttpServletResponse response = getHTTPResponse(context);
		
		Iterator<String> objList = context.keySet().iterator();
		
		try
		{
			// Each flush pushes the bytes out straight away, so the response is committed before
			// the loop, and headers can no longer be changed after this point.
			response.getOutputStream().print("<result>");
			response.getOutputStream().flush();
			
			while(objList.hasNext())
			{
			
				String key = objList.next();
				
				// Context entries of any other type, such as the request and the response
				// themselves, are skipped.
				if( context.get(key) instanceof RenderObjecModel) {
					RenderObjecModel renderObject = (RenderObjecModel)context.get(key);
					VulcanCore.log.debug("[XMLRender] " + renderObject);
					response.getOutputStream().print(renderObject.renderXML());
					response.getOutputStream().flush();
				}
				
			}
			
			response.getOutputStream().print("</result>");
			response.getOutputStream().flush();
			
		}
		catch(Exception ex)	{
			log.error("XMLRender Error",ex);
		}
		
	return null;
	}

}
