/*
 * Background thread that checks the active settings file every WAITTING_TIME milliseconds, 10
 * seconds by default. When the file's modification time differs from the recorded one, it stops
 * the scheduled tasks, clears them, reloads settings through Environment.LoadSetting and starts
 * the schedule again. The loop ends when isRunning is cleared, or on any exception, which is
 * logged.
 */
package com.zalraria.framework.skeleton;

import java.io.File;

public class SkeletonMonitorThread extends Thread
{
	/**
	 * Checked once per pass, so clearing it ends the loop only after the current sleep.
	 */
	public boolean isRunning=true;
	public static long WAITTING_TIME = 10000;
	
	public SkeletonMonitorThread()
	{
		
	}
	@Override
	public void start()
	{
		super.start();
	}
	@Override
	public void run()
	{
		try
		{
			while(isRunning)
			{
				if(Environment.ACTIVE_SETTING_FILE.trim().length() != 0)
				{
					// if settings is changed
					File file = new File(Environment.ACTIVE_SETTING_FILE);
					if(file.exists())
					{
						// Any difference, earlier or later, counts as a change.
						if(file.lastModified() != Environment.ACTIVE_SETTING_LAST_MODIFY)
						{
							SkeletonScheduleEngine.StopSchedule();
							// Stopped threads cannot start again: the reload adds fresh ones.
							SkeletonScheduleEngine.SCHEDULE_TASK_LIST.clear();
							Environment.LoadSetting(Environment.ACTIVE_SETTING_FILE);
							SkeletonScheduleEngine.StartSchedule();
						}
					}
				}
				Thread.sleep(WAITTING_TIME);
			}
		}
		catch(Exception e)
		{
			Environment.getSystemLogger().error("Error in SkeletonMonitorThread :"+e);
		}
	}
}
