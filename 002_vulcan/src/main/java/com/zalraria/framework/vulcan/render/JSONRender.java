/*
 * Gathers each RenderObjecModel value in the request context into one JSON object keyed by that
 * object's name, and prints it to the servlet response's output stream. Context entries of any
 * other type are skipped.
 */
package com.zalraria.framework.vulcan.render;

import com.google.gson.Gson;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.define.RenderObjecModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletResponse;

public class JSONRender extends com.zalraria.framework.vulcan.VulcanBaseProcess {
	
	/*************************************************************/
	/* JSON render 
	/* feature
	/* - every render object as one JSON object, keyed by name
	/*************************************************************/
	public String execute(HashMap context) throws SkeletonException	{

		HttpServletResponse response = getHTTPResponse(context);
		
		Iterator<String> objList = context.keySet().iterator();
		// LinkedHashMap keeps the order in which names are added, so the JSON follows the
		// context's key iteration order, which a HashMap does not fix. A second object with the
		// same name replaces the earlier value but keeps its position.
		LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
		
		try
		{
			while(objList.hasNext())
			{
			
				String key = objList.next();
				
				// instanceof is false for a null value, so null entries are skipped as well.
				if( context.get(key) instanceof RenderObjecModel) {
					RenderObjecModel renderObject = (RenderObjecModel)context.get(key);
					VulcanCore.log.debug("[JSONRender] " + renderObject);
					result.put(renderObject.name, renderObject.value);
				}
				
			}
			
			// With objects named a=1 and b="x" this prints {"a":1,"b":"x"}. With no render objects
			// it prints {}.
			response.getOutputStream().print(new Gson().toJson(result));
			response.getOutputStream().flush();
			
		}
		catch(Exception ex)	{
			// A failure in writing or flushing is only logged and not rethrown.
			log.error("JSONRender Error",ex);
		}
		
	// Every path returns null, including the failure path.
	return null;
	}

}
