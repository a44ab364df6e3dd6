/*
 * Gates a request on a pass key. The request input "p" is bound to accessKey and compared with the
 * configured PASSKEY value. On a mismatch the process writes the error text as the response body
 * and then throws error 1001. On a match it returns SUCCESS.
 */
package com.zalraria.framework.vulcan.susanoo.info;

import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.annotation.Input;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

import java.util.logging.Level;
import java.util.logging.Logger;

@BusinessProcess("validate-access")
public class ValidateAccess extends VulcanProcess {

    final String errorMessage = "Access denine";
    @Input(value = "p")
    String accessKey = "";

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {

        log.debug("Validate PASSKEY");
        // The comparison is exact and case-sensitive. If no "p" input is bound, the empty default
        // value is compared.
        if (!getConfig("PASSKEY").equals(accessKey)) {
            try {
                // The body is sent before the throw, so the client receives the denial text. A
                // failure while sending is only logged, and the exception is still thrown.
                sendByteStream(vhp, "text/html", errorMessage.getBytes("UTF-8"));
            } catch (Exception ex) {
                Logger.getLogger(InfoService.class.getName()).log(Level.SEVERE, null, ex);
            }
            throw new VulcanException(this, "1001", errorMessage);
        }
        return SUCCESS;
    }

}
