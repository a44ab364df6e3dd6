/*
 * Holds translated text per language in a static map from a language string to a key/text map.
 * Entries come from properties files, URLs or ready-made maps. Both loading overloads copy every
 * property into a new map and register it through addLanguage. Only addLanguage with defaultflag
 * true can change DEFAULT_LANGUAGE. Lookups return null for a language that was never added.
 */
package com.zalraria.framework.vulcan.manager;

import com.zalraria.common.util.PropsUtils;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.define.enumeration.Language;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * <p>
 * Searching Manager for multiple language content
 * </p>
 */
public class LanguageContentManager 
{
    /**
     * Adding the same language string again replaces its whole map instead of merging into it.
     */
    public static HashMap<String, HashMap<String, String>> LANGUAGE_CONTENT = new HashMap<String, HashMap<String, String>>();
    public static Language DEFAULT_LANGUAGE = Language.ENGLISH;
    
    private LanguageContentManager() {
        // Do Nothing
    }

    public static LanguageContentManager getInstance() {
        return LanguageContentHolder.instance;
    }
    
    public static void addLangage(String lang, String path) {

    	VulcanCore.log.info("[Vulcan] addLangage From File = " + path);

        // Any failure while reading the file or copying its entries is logged and swallowed, and
        // nothing is registered for the language.
        try {
            HashMap<String, String> content = new HashMap<String, String>();
            
            
            Properties prop = PropsUtils.load((new File(path)));
            
            

			Enumeration<String> e = (Enumeration<String>) prop.propertyNames();

			while (e.hasMoreElements()) {
				String key = e.nextElement();
				content.put(key, prop.getProperty(key));

			}

            // Passes false, so loading from a file or URL never changes DEFAULT_LANGUAGE.
            LanguageContentManager.addLanguage(lang, content,false);

        } catch (Exception e) {
        	VulcanCore.log.error("[Vulcan] Error load propertie file = " + path, e);
        }

    }

    
    public static void addLangage(String lang, URL url) {
        
        VulcanCore.log.info("[Vulcan] addLangage From URL = " + url);
        
        try {
            HashMap<String, String> content = new HashMap<String,String>();
            

            Properties prop = PropsUtils.load(url);
            

			Enumeration<String> e = (Enumeration<String>) prop.propertyNames();

			while (e.hasMoreElements()) {
				String key = e.nextElement();
				content.put(key, prop.getProperty(key));

			}
            
            LanguageContentManager.addLanguage(lang, content,false);

        } catch (Exception e) {
        	VulcanCore.log.error("[Vulcan] Error load propertie URL = " + url, e);
        }

    }
    
    
    public static void addLanguage(String lang,HashMap<String, String> content, boolean defaultflag) {
    	
    	if(defaultflag) {
    		try {
				// valueOf matches constant names such as "ENGLISH", not codes. For example, "TH"
				// or "EN" throws, and the default becomes ENGLISH with a warning.
				DEFAULT_LANGUAGE = Language.valueOf(lang);
			} catch (Exception e) {
				DEFAULT_LANGUAGE = Language.ENGLISH;
				VulcanCore.log.warn("Cannot find Enumertion for Language="+lang);
				
			}
    	}
    	
        LANGUAGE_CONTENT.put(lang, content);
        VulcanCore.log.info("Add Language Content "+ lang +"="+ content);
    }
    
    public static HashMap<String, String> getLanguageContent(String lang) {
        return LANGUAGE_CONTENT.get(lang);
    }

    
    /**
     * Looks up by the enum's code, so Language.THAI finds only content that was added under "TH".
     */
    public static HashMap<String, String> getLanguageContent(Language lang) {
    	HashMap<String, String>  content = LANGUAGE_CONTENT.get(lang.getLangString());
    	VulcanCore.log.debug("getLanguageContent  "+ lang +"="+ content);
        return content;
    }

  
    public static void showLanguageContent() {
        String out = "";
        for (String lang : LANGUAGE_CONTENT.keySet()) {
           out = out + lang + "=" + getLanguageContent(lang) + "\n";
        }
        VulcanCore.log.debug(out);
    }

    /**
     * The instance is created when getInstance first loads this holder class, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class LanguageContentHolder {

        private static final LanguageContentManager instance = new LanguageContentManager();
    }
}
