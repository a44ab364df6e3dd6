/*
 * Runs one TaskModel's bone sequence on its own thread. After an initial wait of up to a minute,
 * the loop chooses by the task's dates: with nextExecuteDate set, it runs once that date passes;
 * with neither date set, it runs and then waits duration milliseconds; with only startDate set and
 * no replay, it runs once after that date. isRunning is polled about every 500 ms, and
 * isSuccessStop is set when run ends so StopSchedule can see it.
 */
package com.zalraria.framework.skeleton;

import com.zalraria.framework.skeleton.model.TaskModel;

import java.util.Date;

import org.apache.log4j.Logger;

public class SkeletonTaskThread extends Thread
{
	public TaskModel TASK = null;
	
	/**
	 * Written by StopSchedule from another thread; volatile, so this loop sees the change.
	 */
	public volatile boolean isRunning=true;
	public volatile boolean isSuccessStop=false;
	private static Logger logger = Environment.getSystemLogger();
	
	public SkeletonTaskThread(TaskModel task)
	{
		TASK = task;
	}
	@Override
	public void start()
	{
		// With no task the thread is never started, so run does not set isSuccessStop.
		if(TASK == null)
		{
			logger.error("[Skeleton]Task is null");
			return;
		}
		logger.debug("[Skeleton]Start Task Thread");
		super.start();
	}
	@Override	
	public void run()
	{
		isSuccessStop = false;
		if(TASK == null)
		{
			logger.error("[Skeleton]Task is null");
			isSuccessStop=true;
			return;
		}
		logger.debug("[Skeleton]Run Task Thread");
		// A one-shot task whose start date has already passed does not run at all.
		if(TASK.startDate != null && !TASK.replay)
		{
			logger.info("[Skeleton]Run Task '"+TASK+"' on "+ TASK.startDate);
			if(new Date().after(TASK.startDate))
			{
				logger.warn("[Skeleton]Cannot run task in the past");
				isSuccessStop=true;
				return;
			}
		}
		else
		{
			logger.info("[Skeleton]Run Task '"+TASK);
		}
		
		try
		{
			// Initial delay of up to one minute before the task loop starts
			boolean isInLoop = false;
			// The do-while sleeps at least once for 500 ms and ends after 60,000 ms or when
			// isRunning is cleared.
			long t1 = System.currentTimeMillis();
			do
			{
				Thread.sleep(500);
			}
			while(isRunning && (System.currentTimeMillis()-t1) < (60*1000));
			while(isRunning)
			{
				isInLoop = true;
				if(logger == null)
					logger = Environment.getSystemLogger();
				if(TASK.startDate == null || TASK.nextExecuteDate != null)
				{
					if(TASK.nextExecuteDate != null)
					{
						// Checked every 500 ms, so a run can start up to about half a second after
						// the date.
						if(new Date().after(TASK.nextExecuteDate))
						{
							runTaskSequence();
							// A replaying task calls TASK.getNextExecute before it polls again.
							if(!TASK.replay)
							{
								break;
							}
							else
							{
								TASK.getNextExecute();
								logger.debug(TASK);
							}
						}
						Thread.sleep(500);
						continue;
					} 
					else 
					{
						runTaskSequence(); 
						t1 = System.currentTimeMillis();
						// TASK.duration is in milliseconds: 300000 waits five minutes, checked
						// every 500 ms, before the next run.
						do
						{
							Thread.sleep(500);
						}
						while(isRunning && (System.currentTimeMillis()-t1) < TASK.duration);
						
						if(!TASK.replay)
						{
							break;
						}
						continue;
					}
				}
				else if (new Date().after(TASK.startDate) && !TASK.replay)
				{
					runTaskSequence();
					break;
				}
				Thread.sleep(500);
			}
			// The stop is logged only if the main loop was entered.
			if(isInLoop)
			{
				if(Environment.getSystemLogger() != null)
					Environment.getSystemLogger().info("[Skeleton]Schedule Task Stop : "+TASK);
				else
					System.out.println("[Skeleton]Schedule Task Stop : Environment.getSystemLogger()=null "+TASK);
			}
		}
		catch(Exception e)
		{
			if(logger != null)
				logger.error("[Skeleton]Running Task Error :"+e,e);
			else
            {
				System.out.println(this.getClass().getName() + "'" +TASK.name+ "' : ERROR - "+e);
                e.printStackTrace();
                logger = Environment.getSystemLogger();
            }
		}
		finally
		{
			// Also runs after a break or an exception.
			isSuccessStop=true;
		}
		
	}
	
	private void runTaskSequence()
	{
		// Bones get null params; the first exception skips the rest of this run, and the next run
		// starts again from the first bone.
		for(int i=0;i<TASK.TASK_SEQUENCE.size();i++)
		{
			try
			{
				SkeletonEngine.SubExecute("",TASK.TASK_SEQUENCE.get(i)
						                 ,null,0,Environment.EXECUTE_BONE_DEEP);
			}
			catch(Exception e)
			{
				Environment.getSystemLogger().error("[Skeleton][TASK] Error for running bone '" + TASK.TASK_SEQUENCE.get(i) + "' : "+e,e);
				break;
			}
		}
	}
	
	@Override
	public String toString()
	{
		return "Schedule TASK="+TASK;
	}
}
