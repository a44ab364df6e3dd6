/*
 * Picks the JSP for the current request and forwards the request to it. It first sets the
 * "content" attribute to Thai or English language content, then takes the page root from the
 * context or from the first User-Agent pattern that matches. It looks up the page mapping by the
 * request URI and the case model by the response case, falling back to the common "error" case
 * when any of these is missing. The chosen path gets the page root as a prefix, every
 * RenderObjecModel in the context is copied into the request attributes, and the request is
 * forwarded.
 */
package com.zalraria.framework.vulcan.render;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.define.CaseModel;
import com.zalraria.framework.vulcan.define.PageModel;
import com.zalraria.framework.vulcan.define.RenderObjecModel;
import com.zalraria.framework.vulcan.define.enumeration.Language;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.manager.LanguageContentManager;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*************************************************************/
/* HTML render 
/* feature
/* - auto detect page root by user agent
/* - generic render style
/*************************************************************/
public final class HTMLRender extends com.zalraria.framework.vulcan.VulcanBaseProcess {

	public final String execute(HashMap context) throws SkeletonException {
		validateRequestResponse(context);
		HttpServletResponse response = getHTTPResponse(context);
		HttpServletRequest request = getHTTPRequest(context);

		//language content for the page (Thai, otherwise English)
		Language language = getLanguage(context);
		// Any value other than THAI, including null, gets English content.
		if(Language.THAI == language)
			request.setAttribute("content",LanguageContentManager.getLanguageContent(Language.THAI));
		else
			request.setAttribute("content",LanguageContentManager.getLanguageContent(Language.ENGLISH));

        // Stays empty when the context has no PAGE_ROOT and no pattern matches, so the JSP path is
        // then used without a prefix.
        String pageRoot = "";
        
        // from complete map
    	if (context.containsKey(PARAM.PAGE_ROOT.getParamValue())) {
    		pageRoot = (String)context.get(PARAM.PAGE_ROOT.getParamValue()); 
    	} else {
			if (request.getHeader("User-Agent") != null) {
				
				// Each mapping row is a pair of pattern and root, tried in order; String.matches
				// needs the whole User-Agent to match, so the first matching row wins.
				for (int mapping=0;mapping<VulcanCorePluginConnector.getPageRootMapping().length;mapping++){
					
		    		if (request.getHeader("User-Agent").matches(VulcanCorePluginConnector.getPageRootMapping()[mapping][0])){
		    			
		    			pageRoot = VulcanCorePluginConnector.getPageRootMapping()[mapping][1];
		    			break;
		    		}
		    		
				}
			}
        }

		log.debug("Page Root : "+pageRoot);
		
	    //Render JSP Page
		String renderJSPParam="";	
		// Removes the context path, e.g. URI "/shop/cart.do" with context path "/shop" gives
		// "/cart.do", the key used for the page mapping.
		String requestPage = request.getRequestURI().substring(request.getContextPath().length(),request.getRequestURI().length());
		PageModel pageModel = VulcanCorePluginConnector.getPageMapping().get(requestPage);
		String responseCase = (String)getParameter(context, PARAM.RESPONSE_CASE);
		
		CaseModel caseModel = null;		
		if(pageModel != null)
			caseModel = pageModel.getCase(responseCase);
		
		// The else-if chain below reports only the first missing piece, checked in this order:
		// page mapping, response case, case model.
		if( pageModel == null || responseCase == null || caseModel == null )
		{
			String errorMessage = "["+this.getClass().getName()+"]";
			
			if (pageModel == null) {
				errorMessage += " Cannot find Page-Mapping : "+ requestPage;	
			}
			
			else if (responseCase == null) {
				errorMessage += " Cannot find response case"; 
			}
			
			else if(caseModel == null) {
				errorMessage += " Cannot find case model from case'"+ responseCase +"'";	
			}
			
			VulcanCore.log.error(errorMessage);
			
			request.setAttribute("ERROR_MESSAGE",errorMessage);

			CaseModel errorCase = VulcanCorePluginConnector.getCaseCommon().get("error");
			
			// With no common "error" case the path is only the page root, or empty when there is
			// no root.
			if(errorCase != null)
				renderJSPParam = errorCase.jspPage;
			else
				renderJSPParam = "";	//error : Blank page
		}
		else
			{
				VulcanCore.log.debug("Render case : "+ responseCase+"="+caseModel.jspPage);
				renderJSPParam = caseModel.jspPage;
		
			}
		
        // E.g. root "/mobile" and page "/cart.jsp" give "/mobile/cart.jsp"; the root needs its own
        // leading slash and no trailing slash.
        renderJSPParam = pageRoot+renderJSPParam;
		context.put(PARAM.RENDER_JSP.getParamValue(), renderJSPParam);


		// Runs before the forward so the JSP can read these values, including the layout template
		// that HTMLFilter stores as a render object.
		setRequestAttributes (context);
		response.setContentType("application/xhtml+xml");
		
		
		try
		{
			// A forward failure is logged and not rethrown, so the method still returns null.
			request.getRequestDispatcher(renderJSPParam).forward(request, response);
		}
		catch (java.lang.Exception e){
			VulcanCore.log.error("HTMLRender Error(Response write) :"+ e, e);	
		}
		
		return null;
	}
		
	//add render object to HTTP Request
	private void setRequestAttributes(HashMap context)
	{
		HttpServletRequest request = getHTTPRequest(context); 

		//objects in context 
		Iterator<String> keys = context.keySet().iterator();
			
		while(keys.hasNext())
		{
			String key = keys.next();
			
			
			// Only RenderObjecModel values are copied, and each is stored under its own name
			// rather than under the context key.
			if( context.get(key) instanceof RenderObjecModel)
			{
				VulcanCore.log.debug("[HTMLRender] " + context.get(key));
				
				request.setAttribute(((RenderObjecModel)context.get(key)).name,((RenderObjecModel)context.get(key)).value);
			}

		}
	}

}
