/*
 * Loads framework settings from a properties file or URL into Environment, then runs named bones:
 * BoneInterface classes looked up by name in Environment.BONES and created by reflection. The
 * initFramework overloads fill the static settings and then call initFramework(), which copies the
 * known keys into Environment and calls Environment.LoadConfig, guarded by isInitFramework.
 * startupFrameWork and stopFrameWork run the startup and stop sequences. execute runs the main
 * sequence once per request, then the exception and error sequences when needed. SubExecute runs
 * one bone's init, execute and destroy phases and follows any bone name a phase returns.
 */
package com.zalraria.framework.skeleton;

import com.zalraria.common.util.PropsUtils;
import com.zalraria.framework.skeleton.define.BoneInterface;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.skeleton.model.BoneModel;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SkeletonEngine implements BoneInterface
{
	/**
	 * Set at the end of initFramework() even when loading failed, so every later call returns
	 * early without applying newly loaded settings.
	 */
	public static boolean isInitFramework = false;
	
	/**
	 * Replaced by each successful load; it starts empty, so initFramework() with nothing loaded
	 * changes no Environment value but still runs LoadConfig.
	 */
	private static Properties settings	= new Properties();
	
	/**
	 * Read once when this class is initialised.
	 */
	private static Logger systemLogger = Environment.getSystemLogger();
	private static Logger accessLogger = Environment.getAccessLogger();
	
	/**
	 * Key under which execute stores the request ID in params.
	 */
	public static final String PARAM_REQUEST_ID = "_requestID";
	/**
	 * Key under which the SkeletonException that ended a sequence is stored in params.
	 */
	public static final String PARAM_EXCEPTION  = "_exception";
	
	//############ Initialize #####################
	public static void initFramework(String fileName)
	{
		System.out.println("Init Framework from File : " + fileName+"skeleton.properties");		
		// The path is plain concatenation, so fileName must end with a separator: "/opt/app/"
		// gives "/opt/app/skeleton.properties".
		File file = new File(fileName+"skeleton.properties");	
		// Second candidate with every forward slash turned into a backslash, so "C:/cfg/" becomes
		// "C:\cfg\skeleton.properties"; it is tried only when the first path does not exist.
		File fileChk = new File((fileName+"skeleton.properties").replaceAll("/", "\\\\"));	
		try
		{
	        if(file.exists())
	        {
	        	System.out.println("Load 'skeleton.properties' from file (Linux)");
	        	settings = PropsUtils.load(file);
	        }
	        else if(fileChk.exists())
	        {
	        	System.out.println("Load 'skeleton.properties' from file (WindowsOS)");
	        	settings = PropsUtils.load(fileChk);
	        }
		}
		catch(Exception ex)
		{
			System.out.println("Load internal config file error (File) :"+fileName);
			ex.printStackTrace();
		}
		// Runs even when neither file exists or the load throws, and then applies whatever
		// settings already holds.
		initFramework();
	}
	public static void initFramework(URL fileName)
	{
		System.out.println("Init Framework from URL : " + fileName);
		try
		{
	        // On failure settings keeps its previous contents.
	        settings = PropsUtils.load(fileName);
		}
		catch(Exception ex)
		{
			System.out.println("Load internal config file error (URL) :"+fileName);
		}
		initFramework();
	}
	public static void initFramework()
	{
		System.out.println("START Initial Skeleton Framework = "+isInitFramework+" ; "+settings);
		// The URL and file overloads still replace settings before reaching here, but after the
		// first pass those settings are never copied into Environment.
		if(isInitFramework)
			return;
		try
		{
			if(settings == null)
			{
				System.out.println("Cannot load internal config file");
				return;
			}
			// Each key is optional and an absent key leaves the Environment value untouched;
			// log4j's Level.toLevel gives DEBUG for an unrecognised name.
			if(settings.getProperty("LOG_LEVEL") != null)
				Environment.LOG_LEVEL = Level.toLevel(settings.getProperty("LOG_LEVEL"));
			if(settings.getProperty("LOG_PATH") != null)
				Environment.LOG_PATH = settings.getProperty("LOG_PATH");
			if(settings.getProperty("LOG_PATTERN") != null)
				Environment.LOG_PATTERN = settings.getProperty("LOG_PATTERN");
			if(settings.getProperty("CONFIG_PATH") != null)
				Environment.CONFIG_PATH = settings.getProperty("CONFIG_PATH");
			if(settings.getProperty("BONE_PACKAGE") != null)
				Environment.BONE_PACKAGE = settings.getProperty("BONE_PACKAGE");
			// Runs after the values are copied, so LoadConfig sees the new paths and package.
			Environment.LoadConfig();
		}
		catch(Exception ex)
		{
			// An exception here is only printed; isInitFramework is still set below.
			System.out.println("Initial Framework : "+ex.toString());
		}
		System.out.println("END Initial Skeleton Framework");
		isInitFramework=true;
	}
	public static void loadSetting()
	{
		Environment.LoadSetting();
	}
	public static void loadSetting(URL fileName)
	{
		Environment.LoadSetting(fileName);
	}
	
	//############ Startup Framework ##################
	public static void startupFrameWork(HashMap params)
	{
		Environment.setLoggerPath(true);
		systemLogger.info("----------Startup Framework-------------");
		// Bones run in list order and share one params map; the first SkeletonException skips the
		// remaining startup bones.
		for(int i=0;i<Environment.SEQUENCE_STARTUP.size();i++)
		{
			try
			{
				SubExecute("",Environment.SEQUENCE_STARTUP.get(i),params,0,Environment.EXECUTE_BONE_DEEP);
			}
			catch(SkeletonException e)
			{
				systemLogger.error("Error for running bone '" + Environment.SEQUENCE_STARTUP.get(i) + "' : "+e);
				break;
			}
		}
		systemLogger.debug("-----------------------------------------");
	}
	public static void stopFrameWork(HashMap params)
	{
		systemLogger.info("----------Stop Framework-------------");
		for(int i=0;i<Environment.SEQUENCE_STOP.size();i++)
		{
			try
			{
				SubExecute("",Environment.SEQUENCE_STOP.get(i),params,0,Environment.EXECUTE_BONE_DEEP);
			}
			catch(SkeletonException e)
			{
				systemLogger.error("Error for running bone '" + Environment.SEQUENCE_STOP.get(i) + "' : "+e);
				break;
			}
		}
		// Scheduled task threads are stopped after the stop bones, and log4j is shut down last, so
		// logging should not be expected after this method.
		SkeletonScheduleEngine.StopSchedule();
		systemLogger.debug("-----------------------------------------");
		
		Environment.systemLogger = null;
		Environment.accessLogger = null;
		Environment.transactionLogger = null;

		LogManager.shutdown();
		System.out.println("Shutdown Log4j");
	}
	
	//############ Running #################################
	public final String init(HashMap params) throws SkeletonException
	{
		return null;
	}
	public String execute(HashMap params) throws SkeletonException
	{
		boolean isSequenceOk = true;
		boolean hasExep = false;
		int i=0;
		// Put into params when params is non-null so bones can read it, and used to prefix this
		// request's log lines.
		String ex_requestID = Environment.getRequestID();
		if(params != null)
			params.put(SkeletonEngine.PARAM_REQUEST_ID, ex_requestID);

		systemLogger.debug("Bone Sequence size : "+Environment.SEQUENCE.size());
		systemLogger.debug("Request ID="+ex_requestID);
		
		long st = System.currentTimeMillis();
		accessLogger.debug(ex_requestID+" <### Begin ###>");
		// The first SkeletonException ends the main sequence, and the exception is stored in
		// params.
		for(i=0;i<Environment.SEQUENCE.size();i++)
		{
			try
			{
				SubExecute(ex_requestID,Environment.SEQUENCE.get(i),params,0,Environment.EXECUTE_BONE_DEEP);
			}
			catch(SkeletonException e)
			{
				systemLogger.error("Exception for running bone '" + Environment.SEQUENCE.get(i) + "' : "+e);
				// Only an exception whose isException flag is true starts the exception sequence;
				// any other just ends the main sequence.
				hasExep = e.isException;
				if(params != null)
					params.put(SkeletonEngine.PARAM_EXCEPTION, e);
				break;
			}
		}
		// Exception Handler
		if(hasExep)
		{
			for(i=0;i<Environment.SEQUENCE_EXCEPTION.size();i++)
			{
				try
				{
					SubExecute(ex_requestID,Environment.SEQUENCE_EXCEPTION.get(i),params,0,Environment.EXECUTE_BONE_DEEP);
				}
				catch(SkeletonException e)
				{
					systemLogger.error("Error for running exception bone '" + Environment.SEQUENCE_EXCEPTION.get(i) + "' : "+e);
					if(params != null)
						params.put(SkeletonEngine.PARAM_EXCEPTION, e);
					// isSequenceOk is cleared only here, so the error sequence runs only when an
					// exception bone itself throws.
					isSequenceOk = false;
					break;
				}
			}
		}
		// Error Handler
		if(isSequenceOk==false)
		{
			systemLogger.error("Execute Error Handler");
			for(i=0;i<Environment.SEQUENCE_ERROR.size();i++)
			{
				try
				{
					SubExecute(ex_requestID,Environment.SEQUENCE_ERROR.get(i),params,0,Environment.EXECUTE_BONE_DEEP);
				}
				catch(SkeletonException e)
				{
					systemLogger.error("Error for running bone '" + Environment.SEQUENCE_ERROR.get(i) + "' : "+e);
					break;
				}
			}
		}
		// Elapsed milliseconds: a start at 1500 and an end at 1742 log "[242]".
		accessLogger.debug(ex_requestID+" <###["+(System.currentTimeMillis()-st)+"] End ###>");
		return null;
	}
	public String destroy(HashMap params) throws SkeletonException
	{
		return null;
	}
	
	//############# Utility ######################
	
	public static Object getClassFromString(String className)
	{
		if(className == null)
		{
			systemLogger.error("Cannot create class instance from class name is null");
			return null;
		}
		
		try
		{
			Class c = Class.forName(className);
			// Asks for the public no-argument constructor; a missing class, a missing constructor
			// or a throwing constructor is logged and gives null.
			Constructor ctor = c.getConstructor(null);
			return ctor.newInstance(null);
		}
		catch(Exception e)
		{
			systemLogger.error("Cannot create class instance from class name '"+className+"'",e);
			return null;
		}
	}
	
	//########### Run Skeleton Bone #######################
	public static String SubExecute(String ex_requestID
								   ,String subbonename
						           ,HashMap params
						           ,int curDeep
						           ,int maxDeep) throws SkeletonException
	{
		// A maxDeep of 0 or less means no limit; with maxDeep 3, bones at depths 0, 1 and 2 run,
		// and one reached at depth 3 is skipped with a warning.
		if(maxDeep > 0 && curDeep >= maxDeep)
		{
			systemLogger.warn("[SubExecute] Maximum deep executed("+maxDeep+")");
			return null;
		}
		// An unknown name or a class that cannot be created is logged and returns null without
		// throwing, so the caller's loop goes on to its next bone.
		BoneModel sub = Environment.BONES.get(subbonename);
		if(sub==null)
		{
			systemLogger.error(ex_requestID+" [SubExecute] Cannot find class for bone '" + subbonename + "'");
			return null;
		}
		// A new instance is made for each call, so no instance state carries over between runs.
		BoneInterface bone = (BoneInterface)getClassFromString(sub.className);
		if(bone == null)
		{
			systemLogger.error(ex_requestID+" [SubExecute] Cannot create class for bone '" + subbonename + "'");
			return null;
		}
		systemLogger.debug(ex_requestID+" [SubExecute] Execute Bone : "+sub.toString());
		String nextBone;
		nextBone = bone.init(params);
		// A returned name runs as a child at curDeep+1; SubExecute always returns null, so each of
		// these loops runs at most one child.
		while(nextBone != null)
		{
			nextBone = SubExecute(ex_requestID,nextBone,params,curDeep+1,maxDeep);
		}
		// A SkeletonException from any phase propagates at once, and the later phases of this bone
		// do not run.
		nextBone = bone.execute(params);
		while(nextBone != null)
		{
			nextBone = SubExecute(ex_requestID,nextBone,params,curDeep+1,maxDeep);
		}
		nextBone = bone.destroy(params);
		while(nextBone != null)
		{
			nextBone = SubExecute(ex_requestID,nextBone,params,curDeep+1,maxDeep);
		}
		return null;
	}
	public static String callBone(String ex_requestID
		   ,String subbonename
           ,HashMap params
           ) throws SkeletonException {
		// Runs a bone by name from depth 0 with the configured depth limit.
		return SubExecute(ex_requestID, subbonename, params, 0, Environment.EXECUTE_BONE_DEEP);
	}
}
