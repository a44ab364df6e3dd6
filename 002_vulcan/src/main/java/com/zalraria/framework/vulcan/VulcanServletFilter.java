/*
 * Post-processes XHTML responses by wrapping the rendered page in a named layout template. For
 * XHTML requests, doFilter sends downstream output into a buffer. If the real response is still
 * uncommitted, it merges the buffered body into the template named by a request attribute. The
 * result goes to the shared xhtmlFilter hook, or straight to the writer when the hook is null.
 * Merge copies each "panel" section marked in the page into the placeholder with the same name in
 * the template. Requests with XML, JSON or stream content types pass through the chain untouched.
 */
package com.zalraria.framework.vulcan;

import com.zalraria.framework.vulcan.define.XHTMLRenderFilterInterface;
import com.zalraria.framework.vulcan.define.enumeration.ApplicationServer;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.define.enumeration.RenderType;
import com.zalraria.framework.vulcan.render.XHTMLRenderFilter;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class VulcanServletFilter implements Filter {
    /**
     * This is a static hook shared by every filter instance, set to XHTMLRenderFilter by init when
     * nothing else was set. While it is null, the merged body is written directly to the response.
     */
    public static XHTMLRenderFilterInterface xhtmlFilter = null;    

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // The hook is filled only when it is still empty, so a filter assigned to the static field
        // before init is kept; every filter instance shares this one field.
        if (xhtmlFilter == null) {
            xhtmlFilter = new XHTMLRenderFilter();
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        VulcanCore.log.debug("Start Filter : ");

        String reqContentType = request.getContentType();
        RenderType renderType = RenderType.XHTML;

        // This is the same exact-equality mapping the servlet uses: a null or unmatched content
        // type ends up as XHTML.
        if (reqContentType != null){
            if ((reqContentType.equals(VulcanCore.XML_CONTENT_TYPE))) {
                renderType = RenderType.XML;
            } else if ((reqContentType.equals(VulcanCore.JSON_CONTENT_TYPE))) {
                renderType = RenderType.JSON;
            } else if ((reqContentType.equals(VulcanCore.STREAM_CONTENT_TYPE))) {
                renderType = RenderType.BYTE_STREAM;
            } else {
                renderType = RenderType.XHTML ;
            }
        }
        if( renderType == RenderType.XHTML ){
            VulcanCore.log.debug("Render Type : XHTML");

            // Buffering needs an HTTP response, so any other response fails here before the chain
            // is called.
            if (!(response instanceof HttpServletResponse)) {                        
                throw new ServletException("This filter only supports HTTP");                                               
            }

            //Buffer the response.
            BufferedHttpResponse bufferedResponse = new BufferedHttpResponse((HttpServletResponse) response);
                        
            //Call the next filter to render.            
            chain.doFilter(request, bufferedResponse);

            //Check response commited (flush response).
            if (!response.isCommitted()) {
                
                // Reached only when nothing downstream committed the real response; the body is
                // read from the buffer instead.
                String bodyContent = bufferedResponse.getBodyContent();
                String layoutTemplate = null;
                // On Tomcat the attribute is not read, so layoutTemplate stays null and the lookup
                // below is made with a null key.
                if (VulcanCore.APP_SERVER != ApplicationServer.TOMCAT){
                    layoutTemplate = (String)request.getAttribute(PARAM.LAYOUT_TEMPLATE.getParamValue().toString());
                }
                VulcanCore.log.debug("layoutTemplate=" + layoutTemplate);
                           
                // A page whose template name is missing or not in layoutTemplates is sent as
                // rendered, without merging.
                if (VulcanCore.layoutTemplates.containsKey(layoutTemplate)) {
                    bodyContent = Merge(
                            VulcanCore.layoutTemplates.get(layoutTemplate),
                            bodyContent);
                }
                VulcanCore.log.debug(bufferedResponse.getContentType());                
                // An exception from the hook is logged and not rethrown, so the filter still
                // finishes normally.
                if (xhtmlFilter != null) {
                    try {
                        VulcanCore.log.debug("[Vulcan] Filter : " + xhtmlFilter.getClass().getName());
                        xhtmlFilter.filter(
                                (HttpServletResponse) response, 
                                bodyContent);
                    } catch (Exception ex) {
                        VulcanCore.log.error("[Vulcan] XHTML Filter throws excption", ex);
                    }
                } else {                    
                    // With no hook set, the merged body is printed directly through the response
                    // writer.
                    response.getWriter().print(bodyContent);
                }
            } else {
                VulcanCore.log.debug("[Vulcan] Response already commited");
            }
            
        } else {
          //Render other render type.
        	VulcanCore.log.debug("Render Type : OTHER");
            // Non-XHTML requests skip buffering, template lookup and merging entirely.
            chain.doFilter(request, response);
        }

        VulcanCore.log.debug("end Filter : ");

    }

    @Override
    public void destroy() {}
    
        
    /**
     * Page sections look like "<!--panelNAME!-->content<!--/panelNAME!-->", and template
     * placeholders look like "<!--panelNAME!-->". For example, with html
     * "<!--panelA!-->hi<!--/panelA!-->" and template "<h/><!--panelA!--><f/>", the name is "A"
     * (text between the prefix and "!-->"), the content is "hi", and the result is "<h/>hi<f/>".
     */
    public final String Merge(String template, String html){
        String openPrefix = "<!--panel";
        String closePrefix = "<!--/panel";
        String markerEnd = "!-->";
        boolean hasPlaceholder = false;
        int closeOffset = 0;
        String token = "";
        // Collect panel contents from the page, keyed by panel name.
        HashMap<String, String> panels = new HashMap<>();
        int offset = 0;
        int endOffset = 0;
        // An opening marker with no matching close is skipped past its "!-->". An open prefix with
        // no "!-->" after it at all advances the scan by one character.
        while ((offset = html.indexOf(openPrefix, offset)) >= 0) {
            if ((endOffset = html.indexOf(markerEnd, offset + openPrefix.length())) != -1) {
                token = html.substring(offset + openPrefix.length(), endOffset);
                String closeToken = closePrefix + token + markerEnd;

                if ((closeOffset = html.indexOf(closeToken, endOffset 
                        + markerEnd.length())) >= 0) {
                    // When several sections share a name, their contents are joined in page order
                    // under that name.
                    if (panels.containsKey(token)) {
                        panels.put(token, panels.get(token)
                                + html.substring(endOffset + markerEnd.length(), 
                                closeOffset));
                    } else {
                        panels.put(token,
                                html.substring(endOffset + markerEnd.length(),
                                closeOffset));
                    }
                    // Scanning resumes at the close marker, so a panel nested inside another
                    // panel's content is not collected on its own; it stays inside the outer
                    // content.
                    offset = closeOffset;
                    hasPlaceholder = true;
                } else {
                    offset = endOffset + markerEnd.length();
                }
            } else {
                offset++;
            }
        }
        // If no complete section was found, the page is returned unchanged and the template is not
        // used at all.
        if (!hasPlaceholder) {
            return html;
        }
        // Replace the template's panel placeholders with the collected contents.
        offset = 0;
        while ((offset = template.indexOf(openPrefix, offset)) >= 0) {
            if ((endOffset = template.indexOf(markerEnd, offset + openPrefix.length()))
                    != -1) {
                token = template.substring(offset + openPrefix.length(), endOffset);
                if (panels.containsKey(token)) {
                    String replaceToken = panels.get(token);
                    // replaceFirst swaps the first occurrence of this exact marker in the whole
                    // template. Pattern.quote and Matcher.quoteReplacement keep regex characters
                    // in the name and "$" or "\" in the content literal.
                    template = template.replaceFirst(Pattern.quote(openPrefix + token + markerEnd),
                            Matcher.quoteReplacement(replaceToken));
                    offset += replaceToken.length();
                } else {
                    // A placeholder with no collected content stays in the output as a literal
                    // comment marker.
                    offset += token.length() + 1;
                }
            } else {
                offset++;
            }
        }

        return template;
    }    
}
