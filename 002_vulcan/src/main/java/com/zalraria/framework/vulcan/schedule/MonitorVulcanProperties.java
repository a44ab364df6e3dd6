/*
 * Scheduled polling job. It reloads the config file and the config from the database when the
 * config file's modified time differs from the recorded one, and reloads settings when the setting
 * file's modified time differs. It then checks the RELOAD row in vulcan_master_config for this
 * context. If an active row is found, it reloads the config from the database, stamps the row with
 * the current time and marks it inactive. Otherwise, if an inactive row carries a stamp other than
 * lastReload, it reloads and adopts that stamp. lastReload is static, starts as "-", and is shared
 * by every instance in the JVM.
 */
package com.zalraria.framework.vulcan.schedule;

import com.zalraria.common.util.converter.DateConverter;
import com.zalraria.framework.skeleton.annotation.Schedule;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanBaseProcess;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;

import java.io.File;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;

/*************************************************************/
/* Load VulcanConfig.properties
/* COnfig for
/* - Reload setting
/* - Modify setting
/*************************************************************/
@Schedule(value="MonitorVulcanConfig")
public class MonitorVulcanProperties extends com.zalraria.framework.vulcan.VulcanBaseProcess {
	
	//Reload Config
	private static String lastReload = "-";

	public String execute(HashMap context) throws SkeletonException	{
		
		//monitor Config Properties File
		if(VulcanCorePluginConnector.getActiveVulcanConfigFile() != null){
			
			// The check is for inequality, so any change to the modified time, even to an older
			// time, triggers a reload; a deleted file is skipped.
			File configFile = new File(VulcanCorePluginConnector.getActiveVulcanConfigFile());
			
			if( configFile.exists() &&
				VulcanCorePluginConnector.getActiveVulcanConfigFileLastModify() != configFile.lastModified()	){
				
				VulcanCore.LoadConfig(configFile);
				VulcanCore.LoadConfigFromDB();
				
			}
		}
		
		//monitor Setting Properties File
		if (VulcanCorePluginConnector.getActiveVulcanSettingFile() != null){
			File settingFile = new File(VulcanCorePluginConnector.getActiveVulcanSettingFile());
			
			if( settingFile.exists() &&
				VulcanCorePluginConnector.getActiveVulcanSettingFileLastModify() != settingFile.lastModified()){
				
				VulcanCore.LoadSetting(VulcanCorePluginConnector.getActiveVulcanSettingFile());
			}
		}
		
		//Check Reload setting
		try{
			
			boolean reload = false;
			
			//From config table
			String sqlConfig = "SELECT count(1) FROM vulcan_master_config WHERE name='RELOAD'"+" AND ( active=1 )" + " AND (context_name='"+ VulcanCore.CONTEXT+"')";
			ResultSet result = this.executeQuery(sqlConfig);
			
			if(result != null){
				
				// Moves the cursor back to the start if it has already moved, so that next() reads
				// the first row.
				if(!result.isBeforeFirst()) result.beforeFirst();
					
				if(result.next()) {
					
					// Only a count of exactly 1 counts as a request; 0 or 2 or more active rows do
					// nothing here.
					if(result.getInt(1) == 1){
						//reload file
						reload = true;
								
						//load config from DB
						VulcanCore.LoadConfigFromDB();
				
						//Modify Reload
						lastReload = DateConverter.getStringFromDate(new Date(),"yyyyMMdd HH:mm:ss");
						
						// The stamp has the format "yyyyMMdd HH:mm:ss"; other instances see it
						// through the second query and reload once each.
						String sqlUpdateActive = "UPDATE vulcan_master_config SET active=0, value='"+ lastReload  +"' WHERE (name='RELOAD') "
												+" AND (context_name='"+ VulcanCore.CONTEXT+"')";
					
						this.executeUpdate(sqlUpdateActive);
					}
				}
			}
			
			// Runs only when this instance did not reload above in the same run.
			if(!reload){
				//sync load 3nd
				sqlConfig = "SELECT value FROM vulcan_master_config WHERE name='RELOAD'" +
							" AND ( (active=0)" +
							" AND (value <>'"+lastReload +"' ) " +
							" AND (context_name='"+ VulcanCore.CONTEXT+"'))";
				
				result = this.executeQuery(sqlConfig);
				
				if(result != null) {
					
					if(!result.isBeforeFirst()) result.beforeFirst();
						
					if(result.next()) {
						
						//Reload Config
						VulcanCore.LoadConfigFromDB();
						// Adopting the stamp stops the query from matching on later runs, so each
						// new stamp leads to one reload.
						lastReload = result.getString("value");
				
						// Writes back the same stamp with active still 0, so the row keeps the
						// same state.
						String sqlUpdateActive = "UPDATE vulcan_master_config SET active=0, value='"+ lastReload  +"' WHERE (name='RELOAD') "
										+" AND (context_name='"+ VulcanCore.CONTEXT+"')";
						
						this.executeUpdate(sqlUpdateActive);
					}
				}
			}
		}catch(Exception ex){
			// Query and reload errors are logged and do not stop later runs.
			log.error("MonitorVulcanProperties Load config from DB error",ex);
		}
		
		return null;
	}

}
