/*
 * Keeps process-wide monitoring figures in static fields: concurrent and total request counts, the
 * server host name and the start time. Synchronized static methods change the counters. toString
 * builds a multi-line report that also includes the session count from
 * VulcanServletSessionListener. getServiceList lists every registered service mapping.
 */
package com.zalraria.framework.vulcan.manager;

import com.zalraria.framework.vulcan.VulcanCorePluginConnector;
import com.zalraria.framework.vulcan.VulcanServletSessionListener;
import com.zalraria.framework.vulcan.define.ServiceModel;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Manage Build-In Vulcan Monitoring
 * </p>
 */
public class InternalMonitor 
{
    public static int REQUEST_CONCURRENT = 0;
    public static String SERVER_HOST = "";
    
    /**
     * Set when the class is initialized, so it records the first use of this class, not the first
     * request served.
     */
    public static Date SERVER_START_DATE = new Date();
    
    public static int REQUEST_TOTAL_COUNT = 0;
  
    private static InternalMonitor instance = null;

    /**
     * Resolves the host name once. If the lookup fails, the error is logged and SERVER_HOST keeps
     * its earlier value, which starts out empty.
     */
    private InternalMonitor() {
    	try {
    		SERVER_HOST = InetAddress.getLocalHost().getHostName();
    		
    	} catch (UnknownHostException ex) {
    		Logger.getLogger(InternalMonitor.class.getName()).log(Level.SEVERE, null, ex);
    	}
    }

    /**
     * Synchronized on the class so that concurrent increments are not lost. The concurrent figure
     * only stays accurate if every call is matched by a later RemoveConcurrent.
     */
    public static synchronized void AddConcurrent() {
    	REQUEST_CONCURRENT++;
    }

    public static synchronized void AddRequest() {
    	REQUEST_TOTAL_COUNT++;
    }

    public static synchronized void RemoveConcurrent() {
    	REQUEST_CONCURRENT--;
    }
    
    
    public static InternalMonitor getInstance() {
        if (instance == null) {
            instance = new InternalMonitor();
        }
        return instance;
    }
    
    /**
     * Joins the string form of each service model, each followed by a newline. An empty mapping
     * gives an empty string.
     */
    public static String getServiceList()
    {
        String ret = "";

        for (ServiceModel sm : VulcanCorePluginConnector.getServiceMapping().values()) {
            ret += sm + "\n";
        }

        return ret;
    }
    
    @Override
    public String toString() {
    	// The host name is looked up again for every report, so the report reflects the current
    	// name rather than the one found at construction.
    	try {
    		SERVER_HOST = InetAddress.getLocalHost().getHostName();

    	} catch (UnknownHostException ex) {
    		Logger.getLogger(InternalMonitor.class.getName()).log(Level.SEVERE, null, ex);
    	}
    	
        String out = "";
        out = out + "Server : " + SERVER_HOST + "\n";
        out = out + "Startup : " + SERVER_START_DATE + "\n";
        out = out + "Request ConCurrent=" + REQUEST_CONCURRENT + "\n";
        out = out + "Request Total=" + REQUEST_TOTAL_COUNT + "\n";
        out = out + "Session Counter=" + VulcanServletSessionListener.SESSION_COUNTER + "\n";
        return out;
    }
}
