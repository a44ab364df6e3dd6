/*
 * Boots and stops the Vulcan framework as the web application starts and ends. contextInitialized
 * runs once per class loader, guarded by a static flag. It sets the web root and detects the
 * application server from a resource path. It then initializes the Skeleton engine and loads every
 * WEB-INF/lib library in name order. After that it reads config and settings from WEB-INF,
 * CONFIG_PATH or the classpath, and loads languages, layout templates and database config. Finally
 * it loads plugins, starts the scheduler and framework, and runs the startup services.
 * contextDestroyed undoes this: shutdown services first, then the scheduler, then the framework.
 */
package com.zalraria.framework.vulcan;

import com.zalraria.common.system.OperatingSystem;
import com.zalraria.common.util.Machine;
import com.zalraria.common.util.converter.HEX;
import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.SkeletonEngine;
import com.zalraria.framework.skeleton.SkeletonScheduleEngine;
import com.zalraria.framework.vulcan.define.enumeration.ApplicationServer;
import com.zalraria.framework.vulcan.define.enumeration.Language;
import com.zalraria.framework.vulcan.manager.LanguageContentManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Level;

public class VulcanServletListener implements ServletContextListener {

	/**
	 * This flag is static and set only when startup finishes without an exception, so a later
	 * contextInitialized in the same class loader returns at once; contextDestroyed clears it.
	 */
	private static boolean started = false;

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		if (started){
			return;
		}
		
		try {
			// The banner and progress lines go to standard output rather than the framework
			// logger.
			System.out.println("\n\n"
					+ "---------------------------------------------"
					+ "\n"
					+ "   Copyright 2011 Example Vendor,. "
					+ "\n"
					+ "Licensed under the Apache License, Version 2.0 (the \"License\");\n"
					+ "you may not use this file except in compliance with the License.\n"
					+ "You may obtain a copy of the License at\n" + "\n"
					+ "      http://www.apache.org/licenses/LICENSE-2.0\n"
					+ "\n"
					+ "Unless required by applicable law or agreed to in writing, software\n"
					+ "distributed under the License is distributed on an \"AS IS\" BASIS,\n"
					+ "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\n"
					+ "See the License for the specific language governing permissions and\n"
					+ "limitations under the License.\n" + "---------------------------------------------\n\n");
            
			System.out.println("**************************************");
			System.out.println("*         Starting VULCAN (1.3.0)    *");
			System.out.println("**************************************");

			// getRealPath can return null when the application is not expanded on disk. The server
			// check below turns that into the string "null" through String.valueOf.
			VulcanCore.WEB_ROOT_PATH = sce.getServletContext().getRealPath("/");
			// The layout template directory is fixed relative to the web root and is read later by
			// loadLayoutTemplates.
			VulcanCore.LAYOUT_TEMPLATE_PATH = "/template";
			
			System.out.println("Servlet Context Name = " + sce.getServletContext().getServletContextName());
			System.out.println("Available Processors Cores = " + Machine.getAvailableProcessorsCores());
            System.out.println("Root path = " + VulcanCore.WEB_ROOT_PATH);
            
            // Detect the application server from the resource path
            // Without a class-path skeleton.properties (one under WEB-INF only), the web root tells.
            URL appServerURL = VulcanServlet.class.getClassLoader().getResource("skeleton.properties");
            // The path of a class-path skeleton.properties is preferred; only when none exists is
            // the web root path searched for a server name.
            String appServerPath = appServerURL != null ? appServerURL.getPath() : String.valueOf(VulcanCore.WEB_ROOT_PATH);
            System.out.println("Application Server Path=" + appServerPath);
			// The checks run in order, so a path containing both "glassfish" and "tomcat" counts
			// as GlassFish. When nothing matches, APP_SERVER is not assigned here.
			if (appServerPath.toLowerCase().indexOf("glassfish") >= 0
					|| appServerPath.toLowerCase().indexOf("/gf3") >= 0 || appServerPath.toLowerCase().indexOf("\\gf3") >= 0) {
                VulcanCore.APP_SERVER = ApplicationServer.GLASSFISH;
				System.out.println("**************************************");
				System.out.println("*         GlassFish Server           *");
				System.out.println("**************************************");
				System.out.println("Server running on GlassFish Server");

			} else if (appServerPath.toLowerCase().indexOf("tomcat") >= 0) {
                VulcanCore.APP_SERVER = ApplicationServer.TOMCAT;
                System.out.println("**************************************");
                System.out.println("*           Tomcat  Server           *");
                System.out.println("**************************************");
                System.out.println("Server running on Tomcat Server");

			} else if (appServerPath.toLowerCase().indexOf("_wl_") >= 0) {
                VulcanCore.APP_SERVER = ApplicationServer.WEBLOGIC;
                System.out.println("**************************************");
                System.out.println("*           WebLogic  Server           *");
                System.out.println("**************************************");
                System.out.println("Server running on WebLogic Server");

			}
			
			System.out.println("----------Startup VULCAN-------------");
			
		    // This separator is appended only to the WEB-INF directory path handed to
		    // initFramework.
		    String filePathSlash = "/";
		    // 1 = Windows
            if(OperatingSystem.getOS() == 1){
                filePathSlash = "\\";
            }
            URL urlSkeltonProps;
            String skeletonPropsFile = sce.getServletContext().getRealPath("/WEB-INF/skeleton.properties");
            // A skeleton.properties under WEB-INF takes priority over the one on the class path.
            if (skeletonPropsFile != null && (new File(skeletonPropsFile)).exists()) {
	            SkeletonEngine.initFramework(sce.getServletContext().getRealPath("/WEB-INF")
						+ filePathSlash);  
            } else {
                urlSkeltonProps = VulcanServlet.class.getClassLoader().getResource("skeleton.properties");
                SkeletonEngine.initFramework(urlSkeltonProps);  
            } 
              
            String engineJarPath = sce.getServletContext().getRealPath("/WEB-INF/lib/VulcanEngine.jar");
            // BONE_JAR_PATH is assigned only when the engine jar actually exists under
            // WEB-INF/lib.
            if (engineJarPath != null && (new File(engineJarPath)).exists()) {
                Environment.BONE_JAR_PATH = sce.getServletContext().getRealPath("/WEB-INF/lib/VulcanEngine.jar");
            }    
            
            // Plugin-package classes are loaded before any library in WEB-INF/lib is scanned.
            VulcanCore.loadClassesInPath("com.zalraria.framework.vulcan.plugin");

            System.out.println("START Load External Call Lib");
            // Libraries are processed in name order so loading is repeatable, because listFiles
            // returns them in no guaranteed order. The plugin lookup below uses the same order.
            File[] libs = sortFilesByName(new File(sce.getServletContext().getRealPath("/WEB-INF/lib/")).listFiles());
            for (File file : libs) {
                // Every library goes through three loaders in this order: bone names, external
                // call libraries, then state buffer libraries.
                Environment.LoadBoneName(file.getAbsolutePath());
                VulcanCore.loadExternalCallLib(file.getAbsolutePath());
                VulcanCore.loadStateBufferLib(file.getAbsolutePath());
                // On WebLogic, classes inside build-classes.zip are also loaded individually.
                if(VulcanCore.APP_SERVER == ApplicationServer.WEBLOGIC && (file.getAbsolutePath().contains("build-classes.zip"))){
                    //only weblogic on weblogic deploy directory is "/WEB-INF/lib/build-classes.zip"
                    VulcanCore.loadClassesInJar(file.getAbsolutePath());
                }
            }            
            System.out.println("END Load External Call Lib");            
            //Skeleton.loadSetting: Execute BoneOrderedList.
            URL urlSkeltonSetxml;
            // skeleton.xml on the class path is used when present; otherwise the engine's
            // no-argument loadSetting runs.
            if ((urlSkeltonSetxml = VulcanServlet.class.getClassLoader().getResource("skeleton.xml"))!= null ){
                SkeletonEngine.loadSetting(urlSkeltonSetxml);
            } else {
                SkeletonEngine.loadSetting();  
            }

			URL urlVulcanProps;
            System.out.println("-------- START Load Vulcan Config (WAR) --------------");
			String vulcanProperties = sce.getServletContext().getRealPath("/WEB-INF/vulcan.properties");
			// A vulcan.properties in WEB-INF takes priority over the class-path copy.
			if(new File(vulcanProperties).exists()){
                VulcanCore.LoadConfig(new File(vulcanProperties));
            } else {
                urlVulcanProps = VulcanServlet.class.getClassLoader().getResource("vulcan.properties");
                VulcanCore.LoadConfig(urlVulcanProps);
            }
			System.out.println("-------- END Load Vulcan Config (WAR) --------------");

			// This second load reads CONFIG_PATH and CONFIG_FILE as they stand after the WAR or
			// classpath load above.
			VulcanCore.LoadConfig(new File(VulcanCore.CONFIG_PATH + VulcanCore.CONFIG_FILE));

			String vulcanConfig = sce.getServletContext().getRealPath("/WEB-INF/vulcan.xml"); 
			// Settings are looked up first under CONFIG_PATH, then in WEB-INF/vulcan.xml, then as
			// vulcan.xml on the class path.
			if (new File(VulcanCore.CONFIG_PATH + VulcanCore.SETTING_FILE).exists()) {
				VulcanCore.LoadSetting(VulcanCore.CONFIG_PATH + VulcanCore.SETTING_FILE);
            } else if (new File(vulcanConfig).exists()) {
                VulcanCore.LoadSetting(vulcanConfig);
            } else {
                VulcanCore.loadSettingFromUrl(VulcanServlet.class.getClassLoader().getResource("vulcan.xml"));
            }

			LanguageContentManager.getInstance();
			// Each language file is optional and is registered only if it exists under
			// CONFIG_PATH.
			if(new File(VulcanCore.CONFIG_PATH+"content_en.properties").exists()){
		        LanguageContentManager.addLangage(Language.ENGLISH.getLangString(), VulcanCore.CONFIG_PATH+"content_en.properties");		        
		    }
		    if(new File(VulcanCore.CONFIG_PATH+"content_th.properties").exists()){
		        LanguageContentManager.addLangage(Language.THAI.getLangString(), VulcanCore.CONFIG_PATH+"content_th.properties");		        
		    }
            System.out.println("---------- Language -------------");
		    LanguageContentManager.getInstance();
		    LanguageContentManager.showLanguageContent();		    
            
			
            // The template directory path is resolved against the web root at call time.
            VulcanCore.loadLayoutTemplates(sce.getServletContext().getRealPath(VulcanCore.LAYOUT_TEMPLATE_PATH));
            VulcanCore.LoadConfigFromDB(); //LoadVulcanConfig            
            
			// The same three-way settings lookup runs again, this time after LoadConfigFromDB.
			if (new File(VulcanCore.CONFIG_PATH + VulcanCore.SETTING_FILE).exists()) {
				VulcanCore.LoadSetting(VulcanCore.CONFIG_PATH + VulcanCore.SETTING_FILE);
            } else if (new File(vulcanConfig).exists()) {
                VulcanCore.LoadSetting(vulcanConfig);
            } else {
            // Load from the classpath.
            VulcanCore.loadSettingFromUrl(VulcanServlet.class.getClassLoader().getResource("vulcan.xml"));
            }
			
			ArrayList<File> listPluginJar = new ArrayList<File>();
			// Plugin ids are gathered from the same name-sorted libs array that the inner loop
			// searches.
			ArrayList<String> listPlugins = VulcanCore.collectPlugins(libs);
			
			for (String plugin : listPlugins) {
				boolean found = false;
				for(File pluginJar : libs) {
					// A checksum line is printed for every jar tried, before the load attempt, so
					// each attempt reads the whole jar once more.
					System.out
							.println("Load Plugin : "
									+ pluginJar.getName()
									+ "("
									+ fileChecksum(pluginJar
											.getAbsolutePath()) + ")");
					// The first jar that loadPlugin accepts for this id wins; its JSP archive is
					// extracted and the search stops.
					if ((found = VulcanCore.loadPlugin(
							pluginJar.getAbsolutePath(), plugin))) {
						System.out
								.println("Load Plugin> : "
										+ pluginJar.getName()
										+ "("
										+ fileChecksum(pluginJar
												.getAbsolutePath()) + ")");
						VulcanCore.extractJspZip(pluginJar);
						break;
					}
				}
				// A plugin that no jar accepts is only reported, and startup carries on.
				if (!found) {
					System.out.println("Error: Cannot load plugin-id=" + plugin); 
				}
			}
			
			
			// The dumps run only when LOG_LEVEL equals DEBUG exactly; other levels such as TRACE
			// skip them.
			if(VulcanCore.LOG_LEVEL.equals(Level.DEBUG)){
			    VulcanCore.dumpConfig();
			    VulcanCore.dumpBones();
			    VulcanCore.logLayoutTemplates();
			}            
            
            //Schedule Job (after load VulcanCore.LoadConfig)
            SkeletonScheduleEngine.StartSchedule(); 
            //Start Skeleton framework.
            SkeletonEngine.startupFrameWork(null); 
            
			// Call execute startup
			VulcanCore.executeStartup();
			
			System.out.println("**************************************");
			System.out.println("*       Vulcan Startup Success       *");
			System.out.println("**************************************");
			// This point is reached only if every step above returned without throwing.
			started = true;
			System.out.println("Vulcan Startup Success");
			
		} catch (Exception ex) {
			// Any exception ends startup here with just a log entry. started stays false, so a
			// later contextInitialized begins again from the start.
			Logger.getLogger(VulcanServletListener.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		}

	}

    @Override
    public void contextDestroyed(ServletContextEvent sce) {        
        try {
            // Shutdown services run first; if they fail, the error is logged and the scheduler and
            // framework are still stopped.
            VulcanCore.executeShutdown();
        } catch (Exception ex) {
            Logger.getLogger(VulcanServletListener.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        System.out.println("**************************************");
        System.out.println("*       Shutingdown VULCAN           *");
        System.out.println("**************************************");
        System.out.println("----------Shutdown VULCAN-------------");
        SkeletonScheduleEngine.StopSchedule();
        SkeletonEngine.stopFrameWork(null);
        System.out.println("**************************************");
        System.out.println("*          VULCAN Stoped             *");
        System.out.println("**************************************");
        // Clearing the flag lets a following contextInitialized run the full startup again.
        started = false;
    }

    /**
     * This sorts in place with a pairwise exchange using String.compareTo on the file names, so
     * ordering is case-sensitive ("B.jar" comes before "a.jar"). It returns the same array it was
     * given.
     */
    private static File[] sortFilesByName(File[] files) {
        for (int i = 0; i < files.length - 1; i++) {
            for (int j = i + 1; j < files.length; j++) {
                if (files[i].getName().compareTo(files[j].getName()) > 0) {
                    File temp = files[i];
                    files[i] = files[j];
                    files[j] = temp;
                }
            }
        }
      return files;
    }
    

    /**
     * This index table picks, in order, the characters of the hex digest that form the printed
     * checksum; the result has one character per entry.
     */
    private final byte[] charOrder = {21, 12, 7, 15, 1, 14, 24, 16, 11, 26,
        31, 6, 30, 20, 28, 5, 10, 8, 18, 2, 22, 4, 25, 17, 9, 19, 13, 27, 3,
        23, 29, 0};

    /**
     * The file is streamed through the digest in 8192-byte chunks, the digest is hex-encoded, and
     * its characters are rearranged using charOrder. On any exception it prints the stack trace
     * and returns an empty string, so the plugin log line still prints.
     */
    private String fileChecksum(String filePathString) {
        try {
            MessageDigest mdigest = MessageDigest.getInstance(new String(
                    HEX.hexStringToByteArray("4D4435")));
            FileInputStream is = new FileInputStream(filePathString);
            byte[] buffer = new byte[8192];
            int read = 0;
            while ((read = is.read(buffer)) != -1) {
                mdigest.update(buffer, 0, read);
            }
            is.close();
            byte[] md5sum = mdigest.digest();
            String output = HEX.getHexString(md5sum);
            // Reorder the hex digest characters.
            String checksum = "";
            // Each output character is output.charAt(charOrder[i]), so the hex string must be at
            // least as long as the largest index in the table.
            for (int i = 0; i < charOrder.length; i++) {
                checksum = checksum + output.charAt(charOrder[i]);
            }
            return checksum;
        } catch (Exception ex) {
        	ex.printStackTrace();
            return "";
        }
    }
    
}
