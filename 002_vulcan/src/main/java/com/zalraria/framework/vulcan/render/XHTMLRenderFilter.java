/*
 * Runs the content through RemoveUnusedHTMLCharater, removes comments of the form "<!--", then
 * word characters or hyphens, then "!-->", and prints what is left to the response writer.
 */
package com.zalraria.framework.vulcan.render;

import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.define.XHTMLRenderFilterInterface;
import com.zalraria.framework.vulcan.transform.RemoveUnusedHTMLCharater;

import javax.servlet.http.HttpServletResponse;

public class XHTMLRenderFilter implements XHTMLRenderFilterInterface {

	public void filter(HttpServletResponse response, String content) throws Exception{
		
		//for special character
		content = RemoveUnusedHTMLCharater.transform(content);
		
		//Remove comment
		String xhtml = content.replaceAll("(\\<!--){1}(\\w|-)+(!--\\>){1}","");		
			
		VulcanCore.log.debug("XHTML Size:"+xhtml.length());
		// Logs the whole page at debug level.
		VulcanCore.log.debug(xhtml);
		
		response.getWriter().print(xhtml);
	}
	
}
