/*
 * Holds the skeleton framework's process-wide static state and fills it. A properties file
 * supplies the debug flag, log settings, file paths and bone package, which are copied into public
 * static fields. An XML setting document supplies the named sequences, bone registrations and
 * scheduled tasks. Classes found in the bone package are then scanned and added to the same BONES
 * map. Three named log4j loggers are configured from the loaded values, and two synchronized
 * generators issue day-prefixed transaction and request IDs. LoadSetting() and LoadBoneName read
 * CONFIG_PATH, SETTING_FILE, BONE_PACKAGE and BONE_JAR_PATH, so LoadConfig must run first for the
 * properties file to choose them.
 */
package com.zalraria.framework.skeleton;

import com.zalraria.common.util.ClassPackage;
import com.zalraria.common.util.PropsUtils;
import com.zalraria.common.util.XML;
import com.zalraria.framework.skeleton.annotation.Bone;
import com.zalraria.framework.skeleton.annotation.Schedule;
import com.zalraria.framework.skeleton.define.BoneInterface;
import com.zalraria.framework.skeleton.model.BoneModel;
import com.zalraria.framework.skeleton.model.TaskModel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 系統內建環境變數
 */
public class Environment {
	
	
	
	/** Logger 物件使用 **/
	static Logger systemLogger = Logger.getLogger("system");
	/**
	 * log4j returns one shared instance per logger name, so setLoggerPath("system"), ("access")
	 * and ("transaction") reconfigure these same objects in place without reassigning the fields.
	 */
	static Logger accessLogger = Logger.getLogger("access");
	static Logger transactionLogger = Logger.getLogger("transaction");
	
	/**
	 * 取得 system Logger 物件
	 * @return system Logger 物件
	 */
	public static Logger getSystemLogger() {
		return systemLogger;
	}
	
	/**
	 * 取得 access Logger 物件
	 * @return access Logger 物件
	 */
	public static Logger getAccessLogger() {
		return accessLogger;
	}
	
	/**
	 * 取得 transaction Logger 物件
	 * @return transaction Logger 物件
	 */
	public static Logger getTransactionLogger() {
		return transactionLogger;
	}
	
	
	/** Skeleton 主要設定 **/
	public static boolean isDebug=false;													//是否為開發狀態
	/**
	 * Reset to false when LoadConfig starts and set to true when it reaches its end; a failed read
	 * of the file itself is only logged and does not stop that.
	 */
	public static boolean isSuccessLoadConfig=false;											//是否成功載入 Config
	public static boolean isStartLogFile=false;											//是否啟用Log檔案輸出
	public static Level LOG_LEVEL = Level.FATAL;											//log 預設層級
	public static String LOG_PATH="";														//log 預設儲存路徑
	public static String LOG_PATTERN = "%-4r [%t] %-5p %c %x - %m%n";						//預設記錄檔Log4j Pattern
	/**
	 * Joined to CONFIG_FILE and SETTING_FILE by plain string concatenation, so a non-empty value
	 * needs its trailing separator: "conf/" gives "conf/skeleton.properties".
	 */
	public static String CONFIG_PATH="";													//設定檔檔案路徑
	public static String CONFIG_FILE="skeleton.properties";								//設定檔檔名
	public static String SETTING_FILE="skeleton.xml";										//預設kernel執行檔
	public static String BONE_JAR_PATH="";													//bone 的 jar 預設儲存路徑
	public static String BONE_PACKAGE="";													//bone 掃描機制用的路徑
	public static int EXECUTE_BONE_DEEP=0;													//使用Kernel元件呼叫的深度(多少內層的呼叫直接使用kernel的元件進行，巢狀呼叫，預設為0)
	/**
	 * Replaced as a whole object on each successful load; get and set read and write only this
	 * map.
	 */
	private static Properties properties = new Properties(); 								//系統設定檔(Skeleton.properties)
	public static String ACTIVE_SETTING_FILE="";											//目前使用的設定檔檔案(http or filepath)
	public static long ACTIVE_SETTING_LAST_MODIFY=0;										//最後更新日期
	/**
	 * Keyed by bone name; a later put with the same name replaces the earlier model, and nothing
	 * here ever clears the map, so reloads only add or overwrite.
	 */
	public static HashMap<String, BoneModel> BONES = new HashMap<String, BoneModel>(); 		//取得目前已註冊的 Bone 物件
	/**
	 * Each sequence list is cleared and refilled only when the XML has at least one element with
	 * the matching tag; otherwise its earlier contents stay.
	 */
	public static ArrayList<String> SEQUENCE = new ArrayList<String>(); 					//設定於 skeleton.xml 的 bone 註冊順序
	public static ArrayList<String> SEQUENCE_ERROR = new ArrayList<String>(); 				//設定於 skeleton.xml 的 Sequence-Error
	public static ArrayList<String> SEQUENCE_STARTUP = new ArrayList<String>();			//設定於 skeleton.xml 的 Sequence-Startup
	public static ArrayList<String> SEQUENCE_STOP = new ArrayList<String>();				//設定於 skeleton.xml 的 Sequence-Stop
	public static ArrayList<String> SEQUENCE_EXCEPTION = new ArrayList<String>();			//設定於 skeleton.xml 的 Sequence-Exception
	public static ArrayList<TaskModel> SCHEDULE = new ArrayList<TaskModel>(); 								//設定於 skeleton.xml 的 Schedule
	
	/** transaction相關設定變數 **/
	private static Date transactionDate = new Date();
	/**
	 * The stored date is the time of the previous call, so comparing its day with the current day
	 * detects midnight and restarts the day's count.
	 */
	private static int transactionCount = 0;
	private static Date requestDate = new Date();
	private static int requestCount = 0;
	
	/**
	 * 取得自動產生的 Transaction ID (2007010100000001)
	 * @return Transaction ID
	 */
	public static synchronized String getTransactionID(){

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		try{
		    String getToday=sdf1.format(transactionDate);
		    String getNow=sdf1.format(new Date());
		    // Only the yyyyMMdd part is compared, so every call within the same calendar day
		    // continues the same count, and the first call of a new day gets count 1.
		    if(!getNow.equals(getToday)){
		    	transactionCount = 0;
		    }
		    transactionDate=new Date();
			// Math.pow gives 1.0E8, cast to 100000000, so the count keeps eight digits: the
			// 100000000th ID of a day wraps to 00000000, and the result is the day plus
			// zero-padded count, 16 characters in all.
			long count = (++transactionCount) % (long)Math.pow(10, 8);
			
			systemLogger.debug("get TransactionID="+count);
			return sdf1.format(transactionDate)+new DecimalFormat("00000000").format(count);	
		}catch (Exception ex) {
			systemLogger.error("getTransactionID ERROR : "+ex);
			transactionDate=new Date();
			transactionCount = 0;
			return sdf1.format(transactionDate)+new DecimalFormat("00000000").format(transactionCount);	
		}

	}
	
	
	/**
	 * 取得自動產生的 Request ID (20070101000000001)
	 * @return Request ID
	 */
	public static synchronized String getRequestID(){

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		try{
		    String getToday=sdf1.format(requestDate);
		    String getNow=sdf1.format(new Date());
		    if(!getNow.equals(getToday)){
		    	requestCount = 0;
		    }
		    requestDate=new Date();
			// Same scheme as getTransactionID with a separate date and counter and nine digits, so
			// IDs are 17 characters and wrap after 999999999 per day.
			long count = (++requestCount) % (long)Math.pow(10, 9);
			
			systemLogger.debug("get RequestID="+count);
			return sdf1.format(requestDate)+new DecimalFormat("000000000").format(count);	
		}catch (Exception ex) {
			systemLogger.error("getRequestID ERROR : "+ex);
			requestDate=new Date();
			requestCount = 0;
			return sdf1.format(requestDate)+new DecimalFormat("000000000").format(requestCount);	
		}

	}
	
	
	/**
	 * 載入設定檔
	 * 
	 * @throws Exception
	 */
	public static void LoadConfig() throws Exception
	{
		LoadConfig(Environment.CONFIG_PATH + Environment.CONFIG_FILE);
	}
	
	/**
	 * 載入設定檔
	 * 
	 * @param strFile - 檔案路徑
	 * @throws Exception
	 */
	public static void LoadConfig(String strFile) throws Exception 
	{
		systemLogger.info("START Load Skeleton config from : " + strFile);
		isSuccessLoadConfig = false;

		// A path that exists on disk is loaded as a File; any other string goes to the String
		// overload, whose failure is logged as a jar load. In both cases a failure leaves
		// properties holding its previous contents, and the steps below run on those.
		File file=new File(strFile);
		if(file.exists()){
			try{
				properties = PropsUtils.load(new File(strFile));
			}catch(Exception ex){
				systemLogger.warn("Load Config from file error : "+ex);
			}
		}else{
			try{
				properties = PropsUtils.load(strFile);
			}catch(Exception ex){
				systemLogger.warn("Load Config from jar error : "+ex);
			}			
		}
				
		//是否為開發階段
		if((Environment.get("DEBUG") != null) && (Environment.get("DEBUG").toUpperCase().trim().equals("Y") || Environment.get("DEBUG").toUpperCase().trim().equals("TRUE"))){
			Environment.isDebug = true;
		}else{
			Environment.isDebug = false;
		}

		//LOG Level
		if((Environment.get("LOG_LEVEL") != null) ){
			// log4j's Level.toLevel(String) falls back to DEBUG for an unrecognized name, so a
			// misspelled LOG_LEVEL logs more rather than less.
			Environment.LOG_LEVEL = Level.toLevel(Environment.get("LOG_LEVEL")); //LOG_LEVEL 預設使用Level.FATAL
		}
		
		//LOG Path
		if((Environment.get("LOG_PATH") != null) ){
			Environment.LOG_PATH = Environment.get("LOG_PATH");
		}
		
		//LOG pattern
		if((Environment.get("LOG_PATTERN") != null) ){
			Environment.LOG_PATTERN = Environment.get("LOG_PATTERN");
		}
		
		//CONFIG Path
		if((Environment.get("CONFIG_PATH") != null) ){
			// A new CONFIG_PATH or CONFIG_FILE does not affect this call; it only changes what
			// later no-argument LoadConfig() and LoadSetting() calls read.
			Environment.CONFIG_PATH = Environment.get("CONFIG_PATH");
		}
		
		//CONFIG File
		if((Environment.get("CONFIG_FILE") != null) ){
			Environment.CONFIG_FILE = Environment.get("CONFIG_FILE"); //預設skeleton.properties
		}
		
		//SETTING_FILE File
		if((Environment.get("SETTING_FILE") != null) ){
			Environment.SETTING_FILE = Environment.get("SETTING_FILE"); //預設skeleton.xml
		}
		
		//BONE_PACKAGE
		if((Environment.get("BONE_PACKAGE") != null) ){
			Environment.BONE_PACKAGE = Environment.get("BONE_PACKAGE");
		}
		
		//BONE_JAR_PATH
		if((Environment.get("BONE_JAR_PATH") != null) ){
			Environment.BONE_JAR_PATH = Environment.get("BONE_JAR_PATH");
		}
		
		//EXECUTE_BONE_DEEP
		if((Environment.get("EXECUTE_BONE_DEEP") != null) ){
			try{
				// A non-numeric value is logged and the previous depth is kept.
				Environment.EXECUTE_BONE_DEEP = Integer.parseInt(Environment.get("EXECUTE_BONE_DEEP"));
			}catch(Exception ex){
				systemLogger.error("Get EXECUTE_BONE_DEEP error :"+ex);
			}
		}

		//LOG PATH Setting
		setLoggerPath();
		
		isSuccessLoadConfig=true;
		systemLogger.info("END Load Skeleton config ");
	}
	
	/**
	 * 載入 skeleton.xml 設定
	 * 
	 */
	public static void LoadSetting() 
	{			
		LoadSetting(Environment.CONFIG_PATH + Environment.SETTING_FILE);
	}
	
	/**
	 * 載入 skeleton.xml 設定
	 * 
	 *@param settingPath - 檔案路徑
	 */
	public static void LoadSetting(String settingPath) 
	{			
		systemLogger.info("LoadSetting From File = " + settingPath);
		File settingFile = new File(settingPath);
		// Recorded before reading; File.lastModified returns 0 for a missing file, and the read
		// then fails, is logged, and yields an empty string.
		ACTIVE_SETTING_FILE = settingFile.getAbsolutePath();
		ACTIVE_SETTING_LAST_MODIFY = settingFile.lastModified();
		String XMLString = readFile(settingPath);
		XML xml = new XML();
		xml.setXMLDataString(XMLString);
		LoadSetting(xml);
	}

	/**
	 * 載入 skeleton.xml 設定
	 * 
	 *@param xmlURL - skeleton.xml url
	 */
	public static void LoadSetting(URL xmlURL) 
	{			
		systemLogger.debug("START Load Skeleton Setting From URL = " + xmlURL);
		XML xml = new XML();

		try{
			// Only IOException from opening or reading the URL is caught; other failures while
			// parsing or applying the document propagate to the caller.
			xml.createXMLDocument(xmlURL.openStream());
			LoadSetting(xml);
		}catch (IOException ex){
			systemLogger.error("LoadSetting Error : " + ex );
		}
		
		systemLogger.debug("END Load Skeleton Setting From URL");
	}
	
	
	/**
	 * 載入 skeleton.xml 設定
	 * 
	 *@param xml - skeleton.xml (XML)
	 */
	public static void LoadSetting(XML xml) 
	{		
		systemLogger.debug("START Load Skeleton Setting From XML : " + xml);
		//取得 Sequence 資料
		NodeList sequenceList = ((Element) xml.rootNode).getElementsByTagName("sequence");		
		loadSequence(SEQUENCE, sequenceList);		
		//取得 Sequence-Error 資料
		sequenceList = ((Element) xml.rootNode).getElementsByTagName("sequence-error");		
		loadSequence(SEQUENCE_ERROR, sequenceList);	
		
		//取得 Sequence-Startup 資料
		sequenceList = ((Element) xml.rootNode).getElementsByTagName("sequence-startup");		
		loadSequence(SEQUENCE_STARTUP, sequenceList);
		//取得 Sequence-Stop 資料
		sequenceList = ((Element) xml.rootNode).getElementsByTagName("sequence-stop");		
		loadSequence(SEQUENCE_STOP, sequenceList);
		//取得 Sequence-Exception 資料
		sequenceList = ((Element) xml.rootNode).getElementsByTagName("sequence-exception");		
		loadSequence(SEQUENCE_EXCEPTION, sequenceList);

		//取得 bone 參數值
		NodeList boneList = ((Element) xml.rootNode).getElementsByTagName("bones");
		
		for(int i = 0;i < boneList.getLength() ; i++){
			NodeList subList = boneList.item(i).getChildNodes();
			for(int j = 0 ; j < subList.getLength() ; j++){
				Node item = subList.item(j);
				// Only direct element children named bone count; the name attribute is required,
				// and without it getNamedItem returns null and the NullPointerException leaves
				// LoadSetting. The element's text content is stored as the class name.
				if ( item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("bone") ){
						
						
						String boneName = item.getAttributes().getNamedItem("name").getNodeValue(); //get bone name
					    String boneClass = item.getTextContent();
					    BoneModel boneModel = new BoneModel(boneName,boneClass);
					    systemLogger.info("Get Bone : "+boneModel);
						//將設定的 Bone 進行put
					    BONES.put(boneName, boneModel);						    
				}
			}    
		}
		//載入自動掃描的 Bone
		LoadBoneName(BONE_JAR_PATH);
		//取得 Schedule 內容
		LoadSettingSchedule(xml);
		systemLogger.debug("END Load Skeleton Setting From XML ");
	}
	
	/**
	 * 載入 skeleton.xml 之 Schedule 設定
	 * 
	 *@param xml - skeleton.xml (XML)
	 */
	public static void LoadSettingSchedule(XML xml) 
	{		
		systemLogger.debug("START Load Schedule Setting : "+xml);

		
		//取得 schedule 設定
		NodeList boneList = ((Element) xml.rootNode).getElementsByTagName("schedule");
		
		// A document with no schedule element keeps the existing SCHEDULE list.
		if(boneList.getLength()>0){ //如果沒有schedule設定，就不要清除任何設定
		//清空已存在的Schedule
		SCHEDULE.clear();
		}
		//進行schedule設定
		for(int i = 0;i < boneList.getLength() ; i++){
			NodeList subList = boneList.item(i).getChildNodes();
			for(int j = 0 ; j < subList.getLength() ; j++){
				Node item = subList.item(j);
				if ( item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("task") ){
						
						
						// Defaults used when an attribute is absent: empty name, duration "0",
						// replay "false", no start time.
						String taskName = ""; 				//schedule name
					    String taskDuration = "0";			//schedule execute duration
					    String taskReplay = "false";
					    String taskStart = null;			//schedule first runtime
					    if(item.getAttributes().getNamedItem("name")!=null)taskName = item.getAttributes().getNamedItem("name").getNodeValue(); //get task name
					    if(item.getAttributes().getNamedItem("duration")!=null)taskDuration = item.getAttributes().getNamedItem("duration").getNodeValue(); //get task duration
					    if(item.getAttributes().getNamedItem("replay")!=null)taskReplay = item.getAttributes().getNamedItem("replay").getNodeValue(); //get task replay setting
					    if(item.getAttributes().getNamedItem("start")!=null)taskStart = item.getAttributes().getNamedItem("start").getNodeValue(); //get task start time
					    
						ArrayList<String> boneNameList = new ArrayList<String>();
						NodeList subBoneList = item.getChildNodes();						
						for(int k = 0 ; k < subBoneList.getLength() ; k++){
							Node boneItem = subBoneList.item(k);
							// Both bone and schedule child elements contribute a name to the task,
							// in document order; each needs a name attribute.
							if ( boneItem.getNodeType() == Node.ELEMENT_NODE && ( boneItem.getNodeName().equals("bone") || boneItem.getNodeName().equals("schedule")) ){
								boneNameList.add(boneItem.getAttributes().getNamedItem("name").getNodeValue());
							}
						}	
						
						
					    //建立Task並進行相關loading
					    TaskModel task = new TaskModel(taskName,boneNameList,taskDuration,taskStart,taskReplay);
					    // Called on every task before it is stored and handed to the engine; its
					    // return value is not used here.
					    task.getNextExecute();					    

					    systemLogger.info("Get Task : "+task);

						SCHEDULE.add(task);
						// Each task is both kept in SCHEDULE and passed to
						// SkeletonScheduleEngine.AddTask.
						SkeletonScheduleEngine.AddTask(task);				    
				}
			}
		}

		systemLogger.info("END Load Schedule Setting");
	}
	
	
	
	/**
	 * 載入自動scan bone package
	 * 
	 */
	public static void LoadBoneName(String boneJarPath) {
		systemLogger.debug("START Load BoneName BONE_PACKAGE="+Environment.BONE_PACKAGE);

		// Returns early only for null; the default empty package name still goes on to the scan.
		if(Environment.BONE_PACKAGE==null){
			return;
		}

		//取得 Package 內容
		try{
			String classesInPackage[] = ClassPackage.getClasses(Environment.BONE_PACKAGE);
			String classesInJarPackage[]=new String[0];
			// Jar classes are added only when boneJarPath names an existing file; the two listings
			// are merged without removing duplicates, so a class found in both is processed twice.
			if(boneJarPath!=null){
				File f=new File(boneJarPath);
				if(f!=null&&f.exists()){
					classesInJarPackage=ClassPackage.getClasseNamesInPackage(boneJarPath, Environment.BONE_PACKAGE);
				}
			}
			
			ArrayList<String> classesList=new ArrayList<String>();
			classesList.addAll(Arrays.asList(classesInPackage));
			classesList.addAll(Arrays.asList(classesInJarPackage));
			classesInPackage=classesList.toArray(new String[classesList.size()]);
			
			for(String className : classesInPackage) {
				//取得 Package 檔名
				try{
					// Strips one leading dot, so ".a.b.MyBone" becomes "a.b.MyBone" before it is
					// loaded.
					if(className.indexOf(".")==0)className=className.substring(1,className.length());
					systemLogger.debug("Check :"+className);
					// Any failure loading or inspecting one class is caught below and logged, so
					// the scan goes on with the next class.
					Class<?> c = Class.forName(className);
						    
					//判斷是否為BoneAnnotation檔案
					for (Annotation ann:c.getAnnotations()){
						if (ann instanceof Bone){
							String boneName = ((Bone)ann).value();
							BoneModel boneModel = new BoneModel(boneName,className);
							systemLogger.info("Auto Get Bone(Annotation) : "+boneModel);
							//將自動掃描的 Bone 進行put
							BONES.put(((Bone)ann).value(), boneModel);
							break;
						}else if(ann instanceof Schedule){
								String scheduleName = ((Schedule)ann).value();
								BoneModel scheduleModel = new BoneModel(scheduleName,className);
								systemLogger.info("Auto Get Schedule(Annotation) : "+scheduleModel);
								//將自動掃描的 schedule 進行put
								BONES.put(((Schedule)ann).value(), scheduleModel);
								break;
						}
					}

					//取得 class SuperClass，如果為 BoneInterface 就取得 ClassName
					while(c!=null 
							&& c.getSuperclass()!=null 
							&& !c.isAssignableFrom(Object.class)
						  ){
							    
						// Also checks the class's directly declared interfaces. The walk moves up
						// the superclass chain through the class and each ancestor below Object.
						// A class can therefore be registered twice, once under its annotation
						// value and once under its simple name.
						for (Class<?> face : c.getInterfaces()){
							// Interfaces are compared by name, so an interface with
							// BoneInterface's fully qualified name matches even if it is a
							// different Class object.
							if (face.getName().equals(BoneInterface.class.getName())){
								// The key is the text after the last dot: "a.b.MyBone" registers
								// as "MyBone".
								String boneName = className.substring(className.lastIndexOf(".")+1,className.length());
								BoneModel boneModel = new BoneModel(boneName,className);
								systemLogger.info("Auto Get Bone : "+boneModel);
								//將自動掃描的 Bone 進行put
								BONES.put(boneName, boneModel);
								break;
							}
						}
							
						c=c.getSuperclass();
						
						// Exits once c has become Object, so Object's own interfaces are never
						// checked; an interface or Object itself skips the loop entirely because
						// its superclass is null.
						if(c.getSuperclass()==null){
							break;
						}
					}	
				}
				catch (Exception ex) {
					systemLogger.warn("Auto Load Bone '"+className+"' :"+ex,ex);
				}
			}
		}
		catch (ClassNotFoundException ex) {
			systemLogger.error("Auto Load Bone error :"+ex);
		} catch (IOException ex) {
			systemLogger.error("Auto Load Bone error :"+ex);
		}
	
		systemLogger.debug("END Load BoneName BONE_PACKAGE="+Environment.BONE_PACKAGE);
	}
	

	/**
	 * 載入 Sequence
	 * 
	 * 
	 *@param Seq - 存放 Sequence 的清單
	 *@param sequenceList - Sequence 設定節點 (XML)
	 */
	private static void loadSequence(ArrayList Seq, NodeList sequenceList) {
		
		// Clearing only when at least one matching element exists keeps the previous list for
		// documents that omit the tag.
		if(sequenceList.getLength()>0){ //如果Sequence沒有設定值，則不清除
			Seq.clear();
		}
		
		for(int i = 0;i < sequenceList.getLength() ; i++){
			NodeList subList = sequenceList.item(i).getChildNodes();
			for(int j = 0 ; j < subList.getLength() ; j++){
				Node item = subList.item(j);
				if ( item.getNodeType() == Node.ELEMENT_NODE && item.getNodeName().equals("bone") ){
					// The name attribute is required; without it a NullPointerException propagates
					// to LoadSetting.
					String boneName = item.getAttributes().getNamedItem("name").getNodeValue(); //get bone name
				    systemLogger.info("Get Sequence '"+sequenceList.item(i).getNodeName()+"' : "+boneName);
					Seq.add(boneName);
				}
			}
		}

	}	
		
	/**
	 * 從檔案讀取資料
	 * 
	 * @param strURL - 路徑
	 * @return String XML String
	 */
	public static String readFile(String strURL)
	{
		// Lines are joined with no separator, so "<a>" and "</a>" become "<a></a>"; any failure is
		// logged and gives the empty string, and the reader is closed only on the success path.
		String returnXML = "";
		try {
			FileReader fir = new FileReader(strURL);
			BufferedReader br = new BufferedReader(fir);
			StringBuilder sb = new StringBuilder();
			String s = br.readLine();
			while(s != null){
				sb.append(s);
				s = br.readLine();
			}	
			returnXML = sb.toString();	
			br.close();

			
		} catch (Exception e) {
			systemLogger.error("Read from file '"+strURL+"' : " + e.toString());
		}
		return returnXML;
	}
	
	/**
	 * 假如XML從伺服器上，如何取得資料
	 * 
	 * @param servlet - 路徑
	 * @return String XML String
	 */
	public static String readFile(URL servlet)
	{
		String retdata = "";
		InputStream is = null;
		BufferedInputStream bis = null;
		DataInputStream inputStream = null;
		try {
			is = servlet.openStream();
			bis = new BufferedInputStream(is);

			inputStream = new DataInputStream(bis);
			StringBuilder sb = new StringBuilder();
			String line;
			// DataInputStream.readLine maps each byte to one char without charset decoding, and
			// lines are joined without separators as in the file overload.
			while ((line = inputStream.readLine()) != null) {
				sb.append(line);
			}
			retdata = sb.toString();	
			is.close();
			bis.close();
			inputStream.close();
			
		} catch (Exception e) {
			systemLogger.error("Read from URL '"+servlet+"' : " + e.toString());
		}
		return retdata;
	}
	
	/**
	 * 設定Logger的路徑
	 * 
	 */	
	public static void setLoggerPath(boolean startLogFile){
		// Set before reconfiguring because setLoggerPath(String) adds the file appenders only when
		// this flag is true; LoadConfig never changes it, so its false default gives console
		// output only.
		Environment.isStartLogFile=startLogFile;
		setLoggerPath();
	}
	
	/**
	 * 設定Logger的路徑
	 * 
	 */
	public static void setLoggerPath(){
		// LOG_PATH 為必要參數 
		if(Environment.LOG_PATH!=null && !Environment.LOG_PATH.equals("")){
			// LOG_PATH is prefixed to file names by plain concatenation, so "logs/" yields
			// "logs/system.log".
			System.out.println("Set Logger Path to '"+Environment.LOG_PATH+"'");
			setLoggerPath("system");
			setLoggerPath("access");
			setLoggerPath("transaction");
		}else{
			System.out.println("[Skeleton]Log path is empty or null");
		}
	}
	
	/**
	 * 設定Logger的路徑
	 * 
	 */
	public static void setLoggerPath(String loggerName){
	
		// The level is applied first, so it takes effect even when appender setup below fails.
		Logger logger=Logger.getLogger(loggerName);				//return Logger
		logger.setLevel(LOG_LEVEL);
		
		try{
			//Set Log File Appender(System.log)
			DailyRollingFileAppender common = (DailyRollingFileAppender) Logger.getLogger("common").getAppender("common_File");
			DailyRollingFileAppender file=null;
			file = new DailyRollingFileAppender(
	                common.getLayout(), Environment.LOG_PATH+loggerName+".log",
	                common.getDatePattern());
			file.setAppend(true);
			
			//Set Console Appender(System.log)
			ConsoleAppender A1= (ConsoleAppender)Logger.getLogger("common").getAppender("A1");
			ConsoleAppender console=new ConsoleAppender(A1.getLayout());
			
			//Remove All Appender
			logger.removeAppender(loggerName+"_File");
			// All existing appenders are dropped so repeated calls do not stack duplicate outputs.
			logger.removeAllAppenders();
			
			//Reset Appender
			if(isStartLogFile){
				logger.addAppender(file);
				//add Error log if system path
				if(loggerName.equals("system")){
					// The system logger also writes ERROR and above to a separate file,
					// "logs/system.error.log" for a LOG_PATH of "logs/".
					DailyRollingFileAppender error = new DailyRollingFileAppender(
							common.getLayout(), Environment.LOG_PATH+loggerName+".error.log",
			                common.getDatePattern());
					error.setAppend(true);
					error.setThreshold(Level.ERROR);
					logger.addAppender(error);
				}
			}
			// The console appender is attached whether or not file logging is on.
			logger.addAppender(console);
			
		}catch(Exception ex){
			systemLogger.warn("Set logger path error :"+ex);
		}
	}	
	
	
	/**
	 * 設定變數
	 * 
	 * @param strName -變數名稱
	 * @param strValue -變數內容
	 */
	public static void set(String strName, String strValue)
	{
		// Fields such as LOG_PATH are copied out only inside LoadConfig, so a value set afterwards
		// does not change them, and the next successful load replaces the whole map.
		properties.setProperty(strName, strValue);
	}

	/**
	 * 取得變數
	 * 
	 * @param strName -變數名稱
	 * @return String 變數內容
	 */
	public static String get(String strName)
	{
		// Returns null for a missing key; LoadConfig relies on that null to keep each field's
		// current value.
		return properties.getProperty(strName);
	}


}
