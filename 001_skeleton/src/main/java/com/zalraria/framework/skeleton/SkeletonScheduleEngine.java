/*
 * Static registry of task threads keyed by task name. AddTask wraps each TaskModel in a
 * SkeletonTaskThread, StartSchedule starts every registered thread, and StopSchedule signals them
 * all and waits for each to report that it has stopped. The isRunning flag makes a repeated start
 * only log a warning and a repeated stop do nothing.
 */
package com.zalraria.framework.skeleton;

import com.zalraria.framework.skeleton.model.TaskModel;

import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

public final class SkeletonScheduleEngine
{
	public static HashMap<String,SkeletonTaskThread> SCHEDULE_TASK_LIST = new HashMap<String,SkeletonTaskThread>();
	
	private static Logger logger = Environment.getSystemLogger();
	
	public static boolean isRunning=false;
	
	public static void AddTask(TaskModel task)
	{
		if(task == null)
		{
			logger.error("Task is null");
			return;
		}
		// A task with a name already in the map replaces the earlier thread.
		SCHEDULE_TASK_LIST.put(task.name, new SkeletonTaskThread(task));
		logger.info("Add new Task : "+task);
	}
	public static void StartSchedule()
	{
		if(isRunning)
		{
			logger.warn("Task Schedule already running");
			return;
		}
		logger.info("--------StartSchedule----------");
		Set<String> taskname = SCHEDULE_TASK_LIST.keySet();
		
		for(String item : taskname)
		{
			// Threads start one second apart, so ten tasks take about ten seconds to start.
			SCHEDULE_TASK_LIST.get(item).start();
			logger.info("Start Schedule Task="+item);

			try
			{ Thread.sleep(1000); }
			catch(InterruptedException e)
			{logger.warn("Start Schedule sleep error : "+e); }
		}
		isRunning=true;
		
		logger.info("--------StartSchedule----------");
	}
	public synchronized static void StopSchedule()
	{
		if(!isRunning) return;
		Set<String> taskname = SCHEDULE_TASK_LIST.keySet();
		// The first pass flags every task so all of them wind down together; the second pass then
		// waits for each one in turn.
		for(String item : taskname)
		{
			SCHEDULE_TASK_LIST.get(item).isRunning=false;
			logger.info("Prepare Stop Schedule Task="+item);
		}
		for(String item : taskname)
		{
			SCHEDULE_TASK_LIST.get(item).isRunning=false;
			logger.info("Stop Schedule Task="+item);
			int cnt = 0;
			// Polls isSuccessStop once a second; once cnt passes 60 (about 61 seconds) the thread
			// is stopped with Thread.stop and the wait moves on to the next task.
			while(!SCHEDULE_TASK_LIST.get(item).isSuccessStop)
			{
				try
				{ 
					Thread.sleep(1000); 
					cnt++;
					SCHEDULE_TASK_LIST.get(item).isRunning=false;
				}
				catch(Exception e)
				{
					logger.error("Stop Schedule Task="+SCHEDULE_TASK_LIST.get(item)+" ; Wait error",e); 
				}
				logger.info("Wait for stop Schedule Task="+SCHEDULE_TASK_LIST.get(item));
				if(cnt>60)
				{
					logger.error("Stop Schedule Not success in 60 sec.;  Task="+SCHEDULE_TASK_LIST.get(item));
					SCHEDULE_TASK_LIST.get(item).stop();
					break;
				}
			}
			logger.info("---->Stop Schedule Task="+SCHEDULE_TASK_LIST.get(item));
		}
		isRunning=false;
		
	}
}
