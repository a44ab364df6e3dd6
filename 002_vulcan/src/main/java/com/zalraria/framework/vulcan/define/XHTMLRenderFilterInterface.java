/*
 * Contract for a step that receives rendered XHTML text together with the servlet response and may
 * throw any exception.
 */
package com.zalraria.framework.vulcan.define;

import javax.servlet.http.HttpServletResponse;

public interface XHTMLRenderFilterInterface {

	public void filter(HttpServletResponse httpResponse,String xhtml) throws Exception;
		
}
