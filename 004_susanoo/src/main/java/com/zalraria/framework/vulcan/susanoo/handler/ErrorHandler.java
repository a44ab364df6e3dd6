/*
 * Turns the VulcanException passed under PARAM.EXCEPTION into a small XML error document holding
 * its code, message and exception class name. It writes that document to the response as UTF-8
 * bytes. A failure while sending is logged rather than rethrown, so the process returns SUCCESS
 * either way.
 */
package com.zalraria.framework.vulcan.susanoo.handler;

import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.susanoo.info.InfoService;

import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

@BusinessProcess("error-handler")
public class ErrorHandler extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {

        // The cast is unchecked, so the parameter must hold a VulcanException. If it is null, the
        // getErrorCode call below throws NullPointerException.
        VulcanException exception = (VulcanException) vhp.get(PARAM.EXCEPTION);
        String xmlOut = "";
        xmlOut += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        xmlOut += "<error>\n";
        xmlOut += "<code>" + exception.getErrorCode() + "</code>\n";
        xmlOut += "<message>" + exception.getMessage() + "</message>\n";
        xmlOut += "<class>" + exception.getExceptionClass().getName() + "</class>\n";
        xmlOut += "</error>\n";
        try {
            sendByteStream(vhp, "text/html", xmlOut.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            Logger.getLogger(InfoService.class.getName()).log(Level.SEVERE, null, ex);
        }
        return SUCCESS;
    }

}
