/*
 * Guards secure pages with a rotating token that is kept both in the HTTP session and in a "_CRT"
 * cookie. Each checked request must send back the value issued last time, and a fresh value then
 * replaces it in both places. Pages whose model is not a secure session skip the check entirely
 * and receive no new token. Both values are read and logged before that skip.
 */
package com.zalraria.framework.vulcan.susanoo;

import com.zalraria.framework.vulcan.VulcanProcess;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.define.PageModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;

@BusinessProcess("challenge-response-token")
public class ChallengeResponseToken extends VulcanProcess {

    @Override
    public String execute(VulcanHashParameter vhp) throws VulcanException {

        String crtMemory = (String) request.getSession().getAttribute("_CRT");
        String crtRequest = getCookieValue("_CRT");
        log.debug("crtMemory=" + crtMemory);
        log.debug("crtRequest=" + crtRequest);
        PageModel pageModel = getCurentPageModel(vhp);
        if (!pageModel.isSecureSession) {
            log.debug("Skip check ChallengeResponseToken");
            return SUCCESS;
        }
        // With no token in the session, as on the first secure request, both checks are passed
        // over and a token is simply issued. A cookie that arrives without a session token is
        // therefore never rejected.
        if (crtMemory != null && crtRequest == null) {
            throw new VulcanException(this, "1000", "No Challene in request");
        } else if (crtMemory != null && crtRequest != null) {
            if (!crtMemory.equals(crtRequest)) {
                throw new VulcanException(this, "1001", "Challene Token not match");
            }
        }
        /// CreateNewCRT
        String nextCRT = createSecureID(requestID);
        request.getSession().setAttribute("_CRT", nextCRT);
        setCookie("_CRT", nextCRT);
        log.debug("nextCRT=" + nextCRT);
        return SUCCESS;
    }

}
