/*
 * Hooks HTTP session lifecycle events into VulcanCore. Each created or destroyed session runs the
 * matching service. A VulcanException from that service is logged, and the shared counter then
 * changes under the class lock.
 */
package com.zalraria.framework.vulcan;

import com.zalraria.framework.vulcan.define.VulcanException;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Runs the session create/destroy services and counts sessions.
 */
public class VulcanServletSessionListener implements HttpSessionListener {

    /**
     * The counter is changed only inside blocks synchronized on the class. It moves whether or not
     * the session service threw a VulcanException.
     */
    public static int SESSION_COUNTER = 0;

    @Override
    public void sessionCreated(HttpSessionEvent hse) {
        VulcanCore.log.debug("Create Session : " + hse.getSession().getId());

        try {
            VulcanCore.executeSessionCreate(hse.getSession());
        } catch (VulcanException ve) {
            VulcanCore.log.error("Execute Session Create Service error", ve);
        }

        // The lock keeps concurrent session events from losing increments.
        synchronized (VulcanServletSessionListener.class) {
            SESSION_COUNTER++;
        }
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent hse) {
        VulcanCore.log.debug("Destroyed Session : " + hse.getSession().getId());

        try {
            VulcanCore.executeSessionDestroy(hse.getSession());
        } catch (VulcanException ve) {
            VulcanCore.log.error("Execute Session Destroy Service error", ve);
        }

        synchronized (VulcanServletSessionListener.class) {
            SESSION_COUNTER--;
        }
    }
}
