package com.zalraria.framework.vulcan.render;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.define.RenderObjecModel;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;

import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

/*************************************************************/
/* HTML render filter 
/* feature
/* - auto detect layout template by user agent
/* - generic render style
/*************************************************************/
public class HTMLFilter extends com.zalraria.framework.vulcan.VulcanBaseProcess {
	
	/**
	 * Picks the layout: an explicit LAYOUT_TEMPLATE in context wins, else the first user-agent
	 * mapping that matches, else VulcanCore.LAYOUT_DEFAULT. Always hands over to "HTMLRender".
	 */
	public String execute(HashMap context) throws SkeletonException {
		HttpServletResponse response = getHTTPResponse(context);

		String userAgent = (String)context.get(PARAM.USER_AGENT.getParamValue());
		String layout = VulcanCore.LAYOUT_DEFAULT;
		
		//ready layout place
		if(context.get(PARAM.LAYOUT_TEMPLATE.getParamValue()) !=null){
			
			//if found layout params in context
			layout = context.get(PARAM.LAYOUT_TEMPLATE.getParamValue()).toString();
		}else if(userAgent != null) {
			
			//else for each layout map
			for(int mapping=0;mapping<VulcanCorePluginConnector.getHtmlLayoutMapping().length;mapping++){
				
	    		// String.matches needs the whole user agent to match, so a pattern needs ".*" at
	    		// both ends to match a fragment. The first matching row wins, so row order
	    		// matters.
	    		if(userAgent.matches(VulcanCorePluginConnector.getHtmlLayoutMapping()[mapping][0])){

	    			layout = VulcanCorePluginConnector.getHtmlLayoutMapping()[mapping][1];
	    			
	    			break;
	    		}
				
			}
			
		}

		// Set on every path, including the default layout. Wrapped as a render object so that
		// HTMLRender copies it into the request attributes, where VulcanServletFilter reads it.
		response.setHeader(PARAM.LAYOUT_TEMPLATE.getParamValue(),layout);
		RenderObjecModel renderObject = new RenderObjecModel(PARAM.LAYOUT_TEMPLATE.getParamValue(),layout);
		context.put(renderObject.name, renderObject);
		
		return "HTMLRender";
	}

}
