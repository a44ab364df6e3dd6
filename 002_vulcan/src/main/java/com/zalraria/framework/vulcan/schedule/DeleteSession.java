/*
 * Deletes the rows in VULCAN_SESSION whose last_accessed time plus the vulcan timeout, in seconds,
 * is earlier than now. For example, with a timeout of 1800 a session last accessed at 12:00:00 is
 * removed by any run after 12:30:00.
 */
package com.zalraria.framework.vulcan.schedule;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;

import java.sql.Connection;
import java.util.HashMap;

/*************************************************************/
/* delete sessions whose last access is older than the
/* vulcan timeout
/*************************************************************/
public class DeleteSession extends com.zalraria.framework.vulcan.VulcanBaseProcess {
	
	public String execute(HashMap context) throws SkeletonException	{

		Connection sqlConnection = getDBConnection();
		
		try
		{
			sqlConnection.setAutoCommit(false);
			
			// DATE_ADD with INTERVAL is MySQL syntax; the timeout value is put into the SQL text
			// as it is.
			String sqlDelete = "DELETE FROM VULCAN_SESSION  WHERE ( "+
							"DATE_ADD( last_accessed, INTERVAL "+VulcanCorePluginConnector.getVulcanTimeout()+" SECOND) < NOW() "+
							" )";
							
			this.executeUpdate(sqlConnection,sqlDelete);
		}
		catch(Exception e)
		{
			// Errors are only logged; null is returned either way.
			log.error("Delete Session SQL error",e);
		}
		return null;
	}

}
