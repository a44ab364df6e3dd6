/*
 * Keeps one static registry of configuration, services, processes, exception handlers, validation
 * rules, layout templates and plugins, and runs requests through it. Properties from files, URLs,
 * plugin jars or a database table merge into config, and applyConfig copies matching keys into the
 * public static fields by reflection. Setting XML from a file, URL or plugin.xml fills the maps,
 * scans a package for annotated classes and gives every process a same-named service. execute then
 * runs the pre-process service, the named service and the post-process service over one shared
 * parameter map, with executeProcess driving each process's hooks, chained processes and field
 * harvest.
 */
package com.zalraria.framework.vulcan;

import com.google.gson.Gson;
import com.zalraria.common.system.OperatingSystem;
import com.zalraria.common.util.ClassPackage;
import com.zalraria.common.util.PropsUtils;
import com.zalraria.common.util.XML;
import com.zalraria.common.util.converter.HEX;
import com.zalraria.framework.skeleton.Environment;
import com.zalraria.framework.skeleton.SkeletonEngine;
import com.zalraria.framework.skeleton.annotation.Bone;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.skeleton.model.BoneModel;
import com.zalraria.framework.vulcan.annotation.BusinessProcess;
import com.zalraria.framework.vulcan.annotation.Call;
import com.zalraria.framework.vulcan.annotation.Develop;
import com.zalraria.framework.vulcan.annotation.JSON;
import com.zalraria.framework.vulcan.annotation.PostProcess;
import com.zalraria.framework.vulcan.annotation.PreProcess;
import com.zalraria.framework.vulcan.annotation.Render;
import com.zalraria.framework.vulcan.annotation.SIT;
import com.zalraria.framework.vulcan.annotation.Session;
import com.zalraria.framework.vulcan.annotation.StateBuffer;
import com.zalraria.framework.vulcan.annotation.Transaction;
import com.zalraria.framework.vulcan.annotation.UAT;
import com.zalraria.framework.vulcan.annotation.ValidateClass;
import com.zalraria.framework.vulcan.database.DBCore;
import com.zalraria.framework.vulcan.define.CaseModel;
import com.zalraria.framework.vulcan.define.ExceptionModel;
import com.zalraria.framework.vulcan.define.MessageModel;
import com.zalraria.framework.vulcan.define.PageModel;
import com.zalraria.framework.vulcan.define.ProcessModel;
import com.zalraria.framework.vulcan.define.RenderObjecModel;
import com.zalraria.framework.vulcan.define.ResourceTemplateModel;
import com.zalraria.framework.vulcan.define.ServiceModel;
import com.zalraria.framework.vulcan.define.SessionObjectModel;
import com.zalraria.framework.vulcan.define.StandardCallInterface;
import com.zalraria.framework.vulcan.define.TransactionObjectModel;
import com.zalraria.framework.vulcan.define.ValidateInterface;
import com.zalraria.framework.vulcan.define.ValidateModel;
import com.zalraria.framework.vulcan.define.VulcanException;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.define.enumeration.ApplicationServer;
import com.zalraria.framework.vulcan.define.enumeration.Language;
import com.zalraria.framework.vulcan.define.enumeration.PARAM;
import com.zalraria.framework.vulcan.define.enumeration.ServerMode;
import com.zalraria.framework.vulcan.statebuffer.StateBufferInterface;
import com.zalraria.framework.vulcan.transform.RemoveUnusedHTMLCharater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VulcanCore {

    /**
     * log carries framework messages; logAccess gets one begin line and one end line per execute
     * call, tagged with the request and session ids.
     */
    public static Logger log = Environment.getSystemLogger();
    public static Logger logAccess = Environment.getAccessLogger();
    public static Logger logTransaction = Environment.getTransactionLogger();
    /**
     * Starts without a key, so hostHash and licenseKey stay empty. checkLicense always builds a
     * 32-character string, which never equals the empty key, so every call that carries a servlet
     * request is refused until applyConfig finds a key and replaces this instance.
     */
    private static Licenser licenser = new Licenser(null);
    /**
     * Printed as text to standard output whenever a license check fails, in place of running the
     * service.
     */
    private static byte[] licenseErrorBytes = new byte[]{0x5B, 0x45, 0x52, 0x52, 0x4F, 0x52, 0x5D, 0x49, 0x6E, 0x76, 0x61, 0x6C, 0x69, 0x64, 0x20, 0x4C, 0x69, 0x63, 0x65, 0x6E, 0x73, 0x65, 0x20, 0x4B, 0x65, 0x79};

    /**
     * Cut-off used by printLogText. Being a public int, applyConfig can replace it from a config
     * key of the same name when the value is all digits.
     */
    public static int FIX_MAX_PRINT_LOG_LENGTH = 100;
    public static int OS_TYPE = OperatingSystem.getOS();
    /**
     * Merged property store read through getConfig. The file, plugin and database loaders add to
     * it key by key, while LoadConfig(URL) replaces it whole.
     */
    private static Properties config = new Properties();
    /**
     * applyConfig fills public static String, int and boolean fields such as those below from the
     * config key equal to the field name. Fields of other types, like this one, are left alone.
     */
    public static ApplicationServer APP_SERVER = ApplicationServer.GLASSFISH;
    /**
     * Selects, through the context_name column, the rows that LoadConfigFromDB reads.
     */
    public static String CONTEXT = "";
    /**
     * A Level is not touched by the reflection loop, so applyConfig converts the LOG_LEVEL key
     * itself and copies the result into Environment.
     */
    public static Level LOG_LEVEL = Level.ERROR;
    public static String LOG_PATTERN = "";
    public static String LOG_PATH = "";
    public static String CONFIG_PATH = "";
    public static String CONFIG_FILE = "vulcan.properties";
    public static String SETTING_FILE = "vulcan.xml";
    /**
     * Package scanned for annotated and interface-implementing classes at the end of every setting
     * load; an empty value means no scan.
     */
    public static String PROCESS_PACKAGE = "";
    /**
     * Chooses which mode-annotated method executeProcess calls in place of execute. Config lookups
     * in getConfig use the SERVER_MODE config key, not this field.
     */
    public static ServerMode SERVER_MODE = ServerMode.PROD;
    public static String LAYOUT_TEMPLATE_PATH = "";
    public static String WEB_ROOT_PATH = "";

    public static String LAYOUT_DEFAULT = "default.xhtml";
    public static String XML_CONTENT_TYPE = "application/client";
    public static String JSON_CONTENT_TYPE = "";
    public static String STREAM_CONTENT_TYPE = "";
    /**
     * Folder read by loadLayoutTemplates when LoadConfigFromDB runs.
     */
    public static String LAYOUT_PATH = "";
    private static String defaultTemplatePath = null;

    /**
     * Parsed like any boolean field: y, yes, 1, true or s set it, and n, no, 0, false or f clear
     * it.
     */
    public static boolean VALIDATE_NAVIGATE_PAGE = false;

    public static int OPERAING_SYSTEM = OperatingSystem.getOS();
    /**
     * Maps a source URI, or "*" for any source, to the URIs reachable from it; isNavigateValid
     * reads it.
     */
    static HashMap<String, ArrayList<String>> navigateRules = new HashMap();

    /**
     * Data source name passed to DBCore. It is not public, so applyConfig sets it from the
     * DB_DSNAME key by hand.
     */
    static String dbName = "jdbc/vulcan";
    /**
     * Depth caps for nested calls. serviceMaxDeep is passed to each service run, and
     * processMaxDeep bounds the chain of processes one process may start. A value of zero or less
     * disables the check.
     */
    private static int serviceMaxDeep = 15;
    static int processMaxDeep = 15;
    /**
     * Copied into VulcanProcess.TIMEOUT at the end of each applyConfig, so this default reaches it
     * even without a VULCAN_TIMEOUT key.
     */
    static int timeout = 300;
    /**
     * Path and modification time of the last config and setting files loaded, recorded only after
     * the load call returns.
     */
    static String configFilePath = "";
    static long configLastModified = 0;
    static String settingFilePath = "";
    static long settingLastModified = 0;
    // ========== LANGUAGE =============================
    static Language language = Language.THAI;
    static String[][] htmlLayoutMapping = {};
    static String[][] pageRootMapping = {};

    public static String DEFAULT_TEMPLATE_URI = "";
    /**
     * Maps a name to a fully qualified class name; filled by loadClass and loadStateBufferLib.
     */
    static HashMap<String, String> stateBufferClasses = new HashMap<String, String>();

    /**
     * Maps a template name to its resource URI. Cleared at the start of every setting load, plugin
     * loads included, so only the templates of the last XML read remain.
     */
    private static HashMap<String, String> templateUris = new HashMap<String, String>();
    /**
     * Maps a standard call name to a class name; filled only by loadExternalCallLib.
     */
    static HashMap<String, String> standardCallClasses = new HashMap<String, String>();
    /**
     * Keyed by page URI; a later page element with the same URI replaces the earlier one.
     */
    static HashMap<String, PageModel> pages = new HashMap<String, PageModel>();
    static HashMap<String, CaseModel> commonCases = new HashMap<String, CaseModel>();

    /**
     * Maps a service name to its model. Besides the service-list entries it holds one service per
     * process name and the merged special services under their tag names, such as
     * service-pre-process, which is how execute finds them.
     */
    static HashMap<String, ServiceModel> services = new HashMap<String, ServiceModel>();
    /**
     * Keyed by each single code from an exception element's comma-separated code list, so several
     * codes can share one model.
     */
    private static HashMap<String, ExceptionModel> exceptions = new HashMap<String, ExceptionModel>();
    /**
     * Maps a layout file name, without its folder, to its panel-stripped, transformed text.
     */
    static HashMap<String, String> layoutTemplates = new HashMap<String, String>();
    static HashMap<String, MessageModel> messages = new HashMap<String, MessageModel>();
    /**
     * Special services assembled by loadServiceProcesses. They grow across setting loads and are
     * copied into services by mergeService.
     */
    static ServiceModel preProcessService = null;
    static ServiceModel postProcessService = null;
    static ServiceModel errorProcessService = null;
    static ServiceModel startupService = null;
    static ServiceModel shutdownService = null;
    private static ServiceModel sessionCreateService = null;
    private static ServiceModel sessionDestroyService = null;
    /**
     * Validator names map to class names found by class scans; rule names map to rules read from
     * validate elements.
     */
    static HashMap<String, String> validateClasses = new HashMap<String, String>();
    static HashMap<String, ValidateModel> validateRules = new HashMap<String, ValidateModel>();

    /**
     * Maps a process name to a model holding the class name that executeProcess instantiates. XML
     * entries and class scans both write here, and the later write wins.
     */
    static HashMap<String, ProcessModel> processes = new HashMap<String, ProcessModel>();
    /**
     * Ids gathered from every plugin-list element read. Only appended to, and walked in order by
     * collectPlugins.
     */
    public static ArrayList<String> PLUGIN_LIST = new ArrayList<String>();

    /**
     * Replaces the whole config with the properties at the URL, then applies them. If loading
     * throws, config keeps its previous content and applyConfig is skipped.
     */
    public static void LoadConfig(URL url) {
        log.info("[Vulcan] START Load config from URL : " + url);
        try {
            config = PropsUtils.load(url);
            applyConfig();
        } catch (Exception ex) {
            log.error("[Vulcan] Load config error : " + ex);
        }
        log.info("[Vulcan] START Load config from URL ");

    }

    /**
     * Merges the file's properties over the current config through loadProperties. A missing file
     * is logged and changes nothing.
     */
    public static void LoadConfig(File file) {
        log.info("[Vulcan] START Load config from File : " + file.getAbsolutePath());
        if (!file.exists()) {
            log.error("[Vulcan] Cannot find config file : " + file.getAbsolutePath());
            return;
        }
        Properties prop = null;
        try {
            prop = PropsUtils.load(file);
            loadProperties(prop);
            // Recorded after loadProperties, which swallows its own errors, so only a failure in
            // PropsUtils.load leaves the old path and time in place.
            configFilePath = file.getAbsolutePath();
            configLastModified = file.lastModified();
        } catch (Exception ex) {
            log.error("[Vulcan] Load(properties) config error : " + ex);
        }
    }

    /**
     * Each key overwrites the same key in config, other keys stay, and applyConfig then reruns
     * over the merged set. Example: config {A=1,B=2} plus {B=3} gives {A=1,B=3}.
     */
    private static void loadProperties(Properties prop) {
        try {

            Enumeration em = prop.keys();
            while (em.hasMoreElements()) {
                String name = em.nextElement().toString();
                config.put(name, prop.get(name));
            }
            applyConfig();

        } catch (Exception ex) {
            log.error("[Vulcan] Load config error : " + ex);
        }
        log.info("[Vulcan] END Load config from File");
    }

    /**
     * Overlays the active rows for the current CONTEXT onto config and reapplies it. A null
     * connection skips the query but still reaches applyConfig at the end.
     */
    public static void LoadConfigFromDB() {

        log.debug("getDBConnection DB_DSNAME=" + dbName);
        Connection conn = DBCore.getDBConnection(dbName);

        ResultSet rs = null;
        try {
            String sql = "SELECT name,value FROM vulcan_master_config WHERE (active=1) AND (context_name=?)";
            log.debug("executeQuery : " + sql);
            if (conn != null) {
                // A scrollable result set is needed so the cursor can be moved back with
                // beforeFirst below.
                PreparedStatement stmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt.setString(1, CONTEXT);
                rs = stmt.executeQuery();
            }
            if (rs != null) {
                // isBeforeFirst is also false on an empty result; there beforeFirst changes
                // nothing and the loop reads no rows.
                if (!rs.isBeforeFirst()) {
                    rs.beforeFirst();
                }
                while (rs.next()) {
                    // A database row overrides a file value with the same name.
                    // SERVER_MODE-prefixed names work here too, because getConfig resolves them
                    // later.
                    config.setProperty(rs.getString("name"), rs.getString("value"));
                    log.debug("LoadConfigFromDB : " + rs.getString("name") + "=" + config.getProperty(rs.getString("name")));
                }
                // Runs before the applyConfig at the end, so it uses LAYOUT_PATH as set by earlier
                // loads, not a LAYOUT_PATH row just read.
                loadLayoutTemplates(LAYOUT_PATH);

            }

        } catch (Exception ex) {
            log.error("Load Config from DB SQL error", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                    log.error("Execute SQL error :LoadConfigFromDB", ex);
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                    log.error("Execute SQL error :LoadConfigFromDB", ex);
                }
            }

        }
        // Reached on success and on failure alike, so the fields always reflect config as it now
        // stands.
        applyConfig();

    }

    /**
     * Checks the exact source's list first, then the "*" list. Example with rules /a->[/b] and
     * *->[/home]: (/a,/b) is true, (/a,/home) is true through *, and (/a,/c) is false. A null
     * source ends up checking only the * list.
     */
    public static boolean isNavigateValid(String fromUri, String toUri) {
        if (fromUri == null) {
            fromUri = "*";
        }
        log.debug("isNavigateValid " + fromUri + ">" + toUri);
        if (navigateRules == null) {
            return false;
        }
        ArrayList<String> toUriList = navigateRules.get(fromUri);
        if (toUriList != null) {
            log.debug("isNavigateValid = " + toUriList.contains(toUri));
            if (toUriList.contains(toUri)) {
                return true;
            }
        }
        toUriList = navigateRules.get("*");
        if (toUriList != null) {
            log.debug("isNavigateValid* = " + toUriList.contains(toUri));
            return toUriList.contains(toUri);
        }
        log.debug("isNavigateValid = FALSE");
        return false;
    }

    /**
     * Pushes config values into static fields. It runs after every load, and a key that is absent
     * from config leaves its field at the old value.
     */
    private static void applyConfig() {

        // The config key holding the license is named by a hex string. When that key is present, a
        // new Licenser is built, which rehashes the framework's code file.
        String licenseKey = getConfig(new String(HEX.hexStringToByteArray("4C6F0A8B169EC894DCD439")));
        if (licenseKey != null) {
            licenser = new Licenser(licenseKey);
        }

        // Load properties values to VulcanCore's public fields
        Field[] fields = VulcanCore.class.getFields();
        // The fields set below are static, so Field.set ignores this instance. getFields lists
        // public fields only, which is why private ones such as dbName need explicit handling
        // further down.
        VulcanCore core = new VulcanCore();
        for (Field field : fields) {
            Class ftype = field.getType();
            // If property type is String and find config => set it to [PropertyName]
            if (ftype.toString().equals(String.class.toString())) {

                String out = getConfig(field.getName());
                if (out != null) {
                    try {
                        log.debug("Auto set config : " + field.getName() + "=" + out);
                        field.set(core, out);
                    } catch (Exception ex) {
                        log.error("Auto set config Error", ex);
                    }
                }
            }
            // If property type is int and config is numeric => set it to [PropertyName]
            if (ftype.toString().equals(int.class.toString())) {

                String out = getConfig(field.getName());
                if (out != null) {
                    // Only digit strings are applied, so "-1" or " 5" are skipped. A digit string
                    // too large for an int makes parseInt throw; the error is logged and the field
                    // keeps its value.
                    if (out.matches("[0-9]+")) {
                        try {
                            log.debug("Auto set config : " + field.getName() + "=" + out);
                            field.setInt(core, Integer.parseInt(out));
                        } catch (Exception ex) {
                            log.error("Auto set config Error", ex);
                        }
                    }
                }
            }
            // If property type is boolean and find config => set it to [PropertyName]
            if (ftype.toString().equals(boolean.class.toString())) {

                String out = getConfig(field.getName());
                if (out != null) {
                    out = out.toLowerCase();
                    try {
                        // Matched after lower-casing: y, yes, 1, true or s set true, and n, no, 0,
                        // false or f set false. Anything else, for example "on", leaves the field
                        // unchanged.
                        if (out.matches("(y|yes|1|true|s){1}")) {
                            log.debug("Auto set config : " + field.getName() + "=true");
                            field.setBoolean(core, true);
                        } else if (out.matches("(n|no|0|false|f){1}")) {
                            field.setBoolean(core, false);
                            log.debug("Auto set config : " + field.getName() + "=false");
                        }
                    } catch (Exception ex) {
                        log.error("Auto set config Error", ex);
                    }
                }
            }

        }
        // log4j's Level.toLevel falls back to DEBUG for a name it does not know, so a misspelt
        // LOG_LEVEL turns on debug output.
        if (getConfig("LOG_LEVEL") != null) {
            LOG_LEVEL = Level.toLevel(getConfig("LOG_LEVEL"));
            Environment.LOG_LEVEL = VulcanCore.LOG_LEVEL;
        }
        // Besides the field, the path is handed to Environment, which reconfigures its loggers.
        if (getConfig("LOG_PATH") != null) {
            LOG_PATH = getConfig("LOG_PATH");
            Environment.LOG_PATH = VulcanCore.LOG_PATH;
            Environment.setLoggerPath();
        }
        if (getConfig("LOG_PATTERN") != null) {
            LOG_PATTERN = getConfig("LOG_PATTERN");
        }
        if (getConfig("CONFIG_PATH") != null) {
            CONFIG_PATH = getConfig("CONFIG_PATH");
        }
        if (getConfig("CONFIG_FILE") != null) {
            CONFIG_FILE = getConfig("CONFIG_FILE");
        }
        if (getConfig("LAYOUT_DEFAULT") != null) {
            LAYOUT_DEFAULT = getConfig("LAYOUT_DEFAULT");
        }
        if (getConfig("XML_CONTENT_TYPE") != null) {
            XML_CONTENT_TYPE = getConfig("XML_CONTENT_TYPE");
        } // Load SERVER_MODE
        if (getConfig("SERVER_MODE") != null) {
            try {
                // ServerMode.valueOf needs the exact constant name. "DEVELOP" works, while
                // "develop" throws; the error is logged and the mode stays as it was.
                SERVER_MODE = ServerMode.valueOf(getConfig("SERVER_MODE"));
            } catch (Exception ex) {
                log.error("Server mode cannot identify ('" + getConfig("SERVER_MODE") + "')", ex);
            }
        }
        if (getConfig("PROCESS_PACKAGE") != null) {
            PROCESS_PACKAGE = getConfig("PROCESS_PACKAGE");
        }
        if (getConfig("LAYOUT_TEMPLATE_PATH") != null) {
            LAYOUT_TEMPLATE_PATH = getConfig("LAYOUT_TEMPLATE_PATH");
        }
        if (getConfig("DB_DSNAME") != null) {
            dbName = getConfig("DB_DSNAME");
        }
        // Depth limits take only digit strings, so "-1" is ignored rather than disabling the
        // limit; "0" disables it.
        if (getConfig("EXECUTE_PROCESS_MAX_DEEP") != null) {
            if (getConfig("EXECUTE_PROCESS_MAX_DEEP").matches("[0-9]+")) {
                processMaxDeep = Integer.parseInt(getConfig("EXECUTE_PROCESS_MAX_DEEP"));
            }
        }
        if (getConfig("EXECUTE_SERVICE_MAX_DEEP") != null) {
            if (getConfig("EXECUTE_SERVICE_MAX_DEEP").matches("[0-9]+")) {
                serviceMaxDeep = Integer.parseInt(getConfig("EXECUTE_SERVICE_MAX_DEEP"));
            }

        }
        if (getConfig("DB_MAX_ACTIVE_POOL") != null) {
            if (getConfig("DB_MAX_ACTIVE_POOL").matches("[0-9]+")) {
                Integer dbMaxActivePool = Integer.parseInt(getConfig("DB_MAX_ACTIVE_POOL"));

            }

        }
        if (getConfig("VULCAN_TIMEOUT") != null) {
            if (getConfig("VULCAN_TIMEOUT").matches("[0-9]+")) {
                timeout = Integer.parseInt(getConfig("VULCAN_TIMEOUT"));
            }

        }
        VulcanProcess.TIMEOUT = timeout;

    }

    /**
     * Reads and applies a setting XML file, then records its path and time. Entries merge into the
     * existing maps; templates are the exception and are replaced.
     */
    public static void LoadSetting(String settingFile) {
        log.info("[Vulcan] START LoadSetting From File = " + settingFile);
        String data = Environment.readFile(settingFile);

        XML xml = new XML();
        xml.setXMLDataString(data);
        loadSettingFromXml(xml);
        settingFilePath = settingFile;
        settingLastModified = new File(settingFile).lastModified();
        log.info("[Vulcan] END LoadSetting From File");

    }

    /**
     * Same as LoadSetting but for a URL, and no path is recorded. A null URL only produces a
     * warning, and read errors are logged.
     */
    static void loadSettingFromUrl(URL settingURL) {
        log.info("[Vulcan] START LoadSetting From URL = " + settingURL);
        if (settingURL == null) {
            log.warn("[Vulcan] LoadSetting Error : settingURL is NUL");
            return;
        }
        XML xml = new XML();
        try {
            xml.createXMLDocument(settingURL.openStream());
            loadSettingFromXml(xml);
        } catch (IOException ex) {
            log.error("[Vulcan] LoadSetting Error : " + ex);
        }
        log.info("[Vulcan] END LoadSetting From URL ");
    }

    /**
     * getElementsByTagName searches the whole tree, so each section tag is found at any depth and
     * may appear more than once. Order matters here: XML processes are read before the class scan,
     * so a scanned class overwrites an XML process of the same name, and the per-process services
     * are made after both.
     */
    private static void loadSettingFromXml(XML xml) {
        log.info("[Vulcan] START LoadSetting From XML :");
        ///----- Template Setting
        {
            NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName("template-folder");

            templateUris.clear();
            for (int i = 0; i < cNodes.getLength(); i++) {
                NodeList pagesNode = cNodes.item(i).getChildNodes();
                for (int j = 0; j < pagesNode.getLength(); j++) {
                    if (pagesNode.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if (pagesNode.item(j).getNodeName().equals("template")) {
                            ResourceTemplateModel item = new ResourceTemplateModel(pagesNode.item(j));
                            log.info("[Vulcan] Load Template : " + item);
                            templateUris.put(item.name, item.resourceURI);
                        }
                    }
                }
            }
        }
        //----- Plugin Lists

        {
            NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName("plugin-list");
            for (int i = 0; i < cNodes.getLength(); i++) {
                NodeList pagesNode = cNodes.item(i).getChildNodes();
                for (int j = 0; j < pagesNode.getLength(); j++) {
                    if (pagesNode.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if (pagesNode.item(j).getNodeName().equals("plugin-id")) {
                            log.info("Required-plugin:" + pagesNode.item(j).getTextContent());
                            // Appended on each load, so listing an id twice, or loading the same
                            // XML twice, repeats it; collectPlugins still outputs each id once.
                            PLUGIN_LIST.add(pagesNode.item(j).getTextContent());
                        }
                    }
                }
            }

        }
        {
            // Any name or description element anywhere in the document is only logged.
            NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName("name");
            for (int i = 0; i < cNodes.getLength(); i++) {
                Node pageNode = cNodes.item(i);
                log.info("Plugin-Name=" + pageNode.getTextContent());
            }
        }
        {
            NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName("description");
            for (int i = 0; i < cNodes.getLength(); i++) {
                Node pageNode = cNodes.item(i);
                log.info("Plugin-Description=" + pageNode.getTextContent());
            }
        }

        //----- Page URI mapping
        {
            NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName("page-mapping");
            for (int i = 0; i < cNodes.getLength(); i++) {
                NodeList pagesNode = cNodes.item(i).getChildNodes();
                for (int j = 0; j < pagesNode.getLength(); j++) {
                    if (pagesNode.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if (pagesNode.item(j).getNodeName().equals("page")) {
                            PageModel item = new PageModel(pagesNode.item(j));
                            pages.put(item.uri, item);
                            log.info("[Vulcan] Load page : " + item);
                        }
                    }
                }
            }
        }
        //----- Common case mapping
        {
            NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName("case-common");
            for (int i = 0; i < cNodes.getLength(); i++) {
                NodeList pagesNode = cNodes.item(i).getChildNodes();
                for (int j = 0; j < pagesNode.getLength(); j++) {
                    if (pagesNode.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if (pagesNode.item(j).getNodeName().equals("case")) {
                            // The name attribute becomes the key and the element text becomes the
                            // URI; a repeated name replaces the earlier case.
                            String name = pagesNode.item(j).getAttributes().getNamedItem("name").getNodeValue();
                            String uri = pagesNode.item(j).getTextContent();
                            commonCases.put(name, new CaseModel(name, uri));
                            log.info("[vulcan] Load Common-case : " + name + "=" + uri);
                        }
                    }
                }
            }
        }
        loadServiceMap(xml, "service-list", services);
        loadExceptionMap(xml, "exception-list", exceptions);

        // Passing the current value lets each load append its process names to the service built
        // by earlier loads instead of replacing it.
        preProcessService = loadServiceProcesses(xml, "service-pre-process", preProcessService);
        postProcessService = loadServiceProcesses(xml, "service-post-process", postProcessService);
        errorProcessService = loadServiceProcesses(xml, "service-error-process", errorProcessService);
        startupService = loadServiceProcesses(xml, "service-startup-process", startupService);
        shutdownService = loadServiceProcesses(xml, "service-shutdown-process", shutdownService);
        sessionCreateService = loadServiceProcesses(xml, "service-session-create-process", sessionCreateService);
        sessionDestroyService = loadServiceProcesses(xml, "service-session-destroy-process", sessionDestroyService);

        {
            NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName("process-mapping");
            for (int i = 0; i < cNodes.getLength(); i++) {
                NodeList pagesNode = cNodes.item(i).getChildNodes();
                for (int j = 0; j < pagesNode.getLength(); j++) {
                    if (pagesNode.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if (pagesNode.item(j).getNodeName().equals("process")) {
                            ProcessModel item = new ProcessModel(pagesNode.item(j));
                            processes.put(item.name, item);
                            log.info("[Vulcan] Load process : " + item);
                        }
                    }
                }
            }
        }
        {
            NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName("validate-rule");
            for (int i = 0; i < cNodes.getLength(); i++) {
                NodeList pagesNode = cNodes.item(i).getChildNodes();
                for (int j = 0; j < pagesNode.getLength(); j++) {
                    if (pagesNode.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if (pagesNode.item(j).getNodeName().equals("validate")) {
                            ValidateModel item = new ValidateModel(pagesNode.item(j));
                            validateRules.put(item.getName(), item);
                            log.info("[Vulcan] Load validate : " + item);
                        }
                    }
                }
            }
        }

        //// ---- Auto Load vulcan Processes
        //// ----------------------------------
        loadClassesInPath(PROCESS_PACKAGE);

        //// ---- Create Service Map from Process List
        //// ----------------------------------
        {
            Set<String> keys = processes.keySet();
            for (String key : keys) {

                // Each process without an explicit service gets one named after it, so every
                // process name can be passed to execute as a service name. A service-list entry
                // with the same name is kept untouched.
                if (!services.containsKey(key)) {

                    ServiceModel item = new ServiceModel(key, key);
                    services.put(key, item);
                    log.info("[Vulcan] Load Service from process : " + item);
                }
            }
        }
        // Puts the special services into services under the tag names that execute, startup,
        // shutdown and the session methods look up.
        mergeService(preProcessService, "service-pre-process");
        mergeService(postProcessService, "service-post-process");
        mergeService(errorProcessService, "service-error-process");
        mergeService(startupService, "service-startup-process");
        mergeService(shutdownService, "service-shutdown-process");
        mergeService(sessionCreateService, "service-session-create-process");
        mergeService(sessionDestroyService, "service-session-destroy-process");
        
        System.out.println("SERVICE_LIST="+services);

        // Setting Task scheduling
        Environment.LoadSettingSchedule(xml);

        log.info("[Vulcan] END LoadSetting From XML :");
    }

    /**
     * A null service, meaning its tag never appeared, adds nothing. Otherwise the service is
     * stored under the tag; if one is already stored there, the process names are appended to it
     * through addProcessName.
     */
    private static void mergeService(ServiceModel service, String tagName) {
        if (service != null) {
            if (!services.containsKey(tagName)) {
                services.put(tagName, service);
            } else {
                ServiceModel item = services.get(tagName);
                for (int t = 0; t < service.PROCESS.size(); t++) {
                    item.addProcessName(service.PROCESS.get(t));
                }
                services.put(tagName, item);
            }
        }

    }

    /**
     * A blank path, a missing folder or one that cannot be listed only produces a warning and
     * keeps the templates already loaded. The map is cleared only once the file list is known.
     */
    static void loadLayoutTemplates(String layoutPath) {
        if (layoutPath == null || layoutPath.trim().equals("")) {
            log.warn("Cannot load Layout Template");
            return;

        }
        File dir = new File(layoutPath);
        if (!dir.exists()) {
            log.warn("Cannot find Layout template path");
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            log.warn("Not found Layout Template");
            return;
        }
        // Load all layout template to memory for perfoming.
        layoutTemplates.clear();
        for (File file : files) {
            String data = Environment.readFile(file.getAbsolutePath());
            // remove panel
            String panelBegin = "<!--panel-";
            String panelEnd = "<!--/panel-";
            int bInx = 0;
            // Each <!--panel-NAME!--> marker that has a matching <!--/panel-NAME!--> keeps the
            // opening marker and drops everything after it, up to and including the closing one.
            // Example: "A<!--panel-x!-->body<!--/panel-x!-->B" becomes "A<!--panel-x!-->B". The
            // search then resumes one position past the opening marker's start.
            for (bInx = 0; data.indexOf(panelBegin, bInx) >= 0; bInx++) {
                bInx = data.indexOf(panelBegin, bInx);
                int eInx = data.indexOf("!-->", bInx);
                if (eInx >= bInx) {
                    String panelName = data.substring(bInx + panelBegin.length(), eInx);
                    System.out.println("panelName=" + panelName);
                    // The closing marker is searched for from the start of the text, and a marker
                    // without a partner is left as it is.
                    int endPanelInx = data.indexOf(panelEnd + panelName + "!-->");
                    if (endPanelInx >= 0) {
                        String b = data.substring(0, bInx + (panelBegin + panelName + "!-->").length());
                        String e = data.substring(endPanelInx + (panelEnd + panelName + "!-->").length(), data.length());
                        data = b + e;
                    }

                }
            }
            System.out.println(">> LAYOUT out = " + data);

            // Stored under the bare file name after RemoveUnusedHTMLCharater's transform.
            layoutTemplates.put(file.getName(), RemoveUnusedHTMLCharater.transform(data));
            log.info("LoadLayoutTemplate: " + file.getName());
        }
    }

    static void logLayoutTemplates() {
        Set<String> keys = layoutTemplates.keySet();
        for (String key : keys) {
            String value = layoutTemplates.get(key);
            log.debug(key + "=\n" + value);
        }
    }

    /**
     * Every service element under any mapName element becomes a model keyed by its name; later
     * duplicates replace earlier ones.
     */
    private static void loadServiceMap(XML xml, String mapName, HashMap<String, ServiceModel> serviceList) {
        NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName(mapName);
        log.info("[Vulcan] Load " + mapName);
        for (int i = 0; i < cNodes.getLength(); i++) {
            NodeList pagesNode = cNodes.item(i).getChildNodes();
            for (int j = 0; j < pagesNode.getLength(); j++) {
                if (pagesNode.item(j).getNodeType() == Node.ELEMENT_NODE) {
                    if (pagesNode.item(j).getNodeName().equals("service")) {
                        ServiceModel item = new ServiceModel(pagesNode.item(j));
                        serviceList.put(item.name, item);
                        log.info("[Vulcan] Load Service : " + item);
                    }
                }
            }

        }
    }

    private static void loadExceptionMap(XML xml, String mapName, HashMap<String, ExceptionModel> exceptionList) {
        NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName(mapName);
        log.info("[Vulcan] Load " + mapName);
        for (int i = 0; i < cNodes.getLength(); i++) {
            NodeList pagesNode = cNodes.item(i).getChildNodes();
            for (int j = 0; j < pagesNode.getLength(); j++) {
                if (pagesNode.item(j).getNodeType() == Node.ELEMENT_NODE) {
                    if (pagesNode.item(j).getNodeName().equals("exception")) {
                        ExceptionModel item = new ExceptionModel(pagesNode.item(j));
                        // Example: code "E01,E02" stores the same model under E01 and under E02.
                        // Spaces are not trimmed, so "E01, E02" gives the key " E02".
                        for (String c : item.code.split(",")) {
                            exceptionList.put(c, item);
                            log.info("[Vulcan] Load Exception (" + c + ") : " + item);
                        }
                    }
                }
            }
        }
    }

    /**
     * All elements with the tag are folded into one service named after the tag. The first becomes
     * the service when none exists yet, and the process names of the rest are appended to it. With
     * no such element the current value is returned unchanged, possibly null.
     */
    private static ServiceModel loadServiceProcesses(XML xml, String mapName, ServiceModel currentService) {
        NodeList cNodes = ((Element) xml.rootNode).getElementsByTagName(mapName);
        log.info("[Vulcan] Load " + mapName);
        for (int i = 0; i < cNodes.getLength(); i++) {

            ServiceModel service = new ServiceModel(cNodes.item(i));
            service.name = mapName;
            if (currentService == null) {
                currentService = service;
            } else {
                for (int t = 0; t < service.PROCESS.size(); t++) {
                    System.out.println("add " + service.PROCESS.get(t));
                    currentService.addProcessName(service.PROCESS.get(t));
                }

            }
        }
        log.info("[Vulcan] Set service model : " + currentService);
        return currentService;
    }

    /**
     * Lists a package through ClassPackage.getClasses and registers each class via loadClass, with
     * the package name as the filter. An exception from the listing or from a registration ends
     * the scan; classes handled before it stay registered.
     */
    static void loadClassesInPath(String processPackage) {
        log.debug("loadInClassPath = " + processPackage);
        if (processPackage == null || processPackage.trim().length() == 0) {
            return;
        }
        try {
            String[] list = ClassPackage.getClasses(processPackage);
            log.debug("loadInClassPath = " + list);
            log.debug("loadInClassPath = " + list.length);
            for (String item : list) {
                loadClass(processPackage, item);
            }

        } catch (Exception ex) {
            log.error("[Vulcan] Load process in class path error : ", ex);
        }

    }

    /**
     * Like loadClassesInPath, but the names come from ClassPackage.getClasseNamesInPackage for the
     * given argument and PROCESS_PACKAGE. PROCESS_PACKAGE serves as both the filter and the
     * process-name prefix.
     */
    static void loadClassesInJar(String processPackage) {
        log.debug("loadInJarPath = " + processPackage);
        if (processPackage == null || processPackage.trim().length() == 0) {
            return;
        }
        try {
            String[] list = ClassPackage.getClasseNamesInPackage(processPackage, PROCESS_PACKAGE);
            log.debug("loadInClassPath = " + list);
            log.debug("loadInClassPath = " + list.length);
            for (String item : list) {
                loadClass(PROCESS_PACKAGE, item);
            }

        } catch (Exception ex) {
            log.error("[Vulcan] Load process in class path error : ", ex);
        }

    }

    /**
     * Registers one class by name. Names not containing path are skipped, as are classes that
     * cannot be loaded. Annotations are checked first, and the first matching one registers the
     * class. The interface check runs afterwards regardless, so a class can be registered twice.
     */
    private static void loadClass(String path, String item) {
        if (item == null) {
            return;
        }
        Class c;
        log.debug("Chaeck Class: " + item);
        if (!item.contains(path)) {
            return;
        }
        try {
            c = Class.forName(item);
        } catch (Exception ex) {
            log.warn("Load Class throws : " + ex + " for " + item);
            return;
        }
        if (c == null) {
            return;
        }
        Annotation[] anno = c.getAnnotations();
        for (Annotation ano : anno) {
            if (ano instanceof BusinessProcess) {
                // The annotation value is the process name, independent of the package.
                ProcessModel model = new ProcessModel(((BusinessProcess) ano).value(), item);
                log.info("[Vulcan] Auto Get Process(Annotation) : " + model);
                processes.put(model.name, model);
                break;
            } else if (ano instanceof ValidateClass) {

                String name = ((ValidateClass) ano).value();
                log.info("[Vulcan] Auto Get Validate Class (Annotation) : " + name
                        + " [" + item + "]");
                validateClasses.put(name, item);

                break;
            } else if (ano instanceof StateBuffer) {
                log.info("[Vulcan] Auto Get StateBuffer(Annotation) : " + ((StateBuffer) ano).value()
                        + "=" + item);
                stateBufferClasses.put(((StateBuffer) ano).value(), item);
                break;
            } else if (ano instanceof Bone) {

                BoneModel model = new BoneModel(((Bone) ano).value(), item);
                log.info("[Vulcan] Auto Get Bone(Annotation) : " + model);
                Environment.BONES.put(((Bone) ano).value(), model);
                break;
            }
        }

        // getInterfaces lists only the interfaces a class declares directly. The walk reads the
        // loaded class, then each superclass as long as that superclass does not itself extend
        // Object directly. Example: for C extends A extends B extends Object, C and A are read and
        // B is not.
        do {
            Class[] interfaces = c.getInterfaces();
            for (Class i : interfaces) {

                if (i.getName().equals(VulcanInterface.class.getName())) {
                    // The process name is the class name after path and a dot. Example: path
                    // com.x.proc and class com.x.proc.order.Save give order.Save.
                    String name = item.substring(path.length() + 1, item.length());
                    ProcessModel model = new ProcessModel(name, item);
                    log.info("[Vulcan] Auto Get Process(Class) : " + model);
                    processes.put(model.name, model);
                    break;
                } else if (i.getName().equals(ValidateInterface.class.getName())) {
                    // The key starts at the last dot and keeps it, so com.x.CheckDate is stored as
                    // .CheckDate; annotated classes use the annotation value instead.
                    String name = item.substring(item.lastIndexOf("."), item.length());
                    log.info("[Vulcan] Auto Get Validate Class (Interface) : " + name
                            + " [" + item + "]");
                    validateClasses.put(name, item);

                    break;
                } else if (i.getName().equals(StateBufferInterface.class.getName())) {
                    String name = item.substring(item.lastIndexOf("."), item.length());
                    log.info("[Vulcan] Auto Get StateBuffer(Class) : " + name
                            + "=" + item);
                    stateBufferClasses.put(name, item);
                    break;
                }

            }

            if (c.getSuperclass() != null && c.getSuperclass().isAssignableFrom(Object.class)) {
                break;
            }
            c = c.getSuperclass();
        } while (c != null && c.getSuperclass() != null && !c.getSuperclass().isAssignableFrom(Object.class));
    }

    static void loadExternalCallLib(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            log.warn("loadExternalCallLib File not found : " + path);
            return;
        }
        String[] pathName = ClassPackage.getClasseNamesInPackage(path, "");
        Class c = null;
        try {
            for (String item : pathName) {
                if (item.indexOf("zalraria") == -1) {
                    continue;
                }
                try {
                    c = Class.forName(item);
                } catch (Exception ex) {
                    continue;
                }
                Annotation[] anno = c.getAnnotations();
                for (Annotation ano : anno) {
                    if (ano instanceof Call) {

                        standardCallClasses.put(((Call) ano).value(), item);
                        log.info("[Vulcan] Auto Get Standard Call Node : " + ((Call) ano).value()
                                + "=" + item);
                        break;
                    }
                }
                while (c.getSuperclass() != null) {
                    Class[] interfaces = c.getInterfaces();
                    for (Class i : interfaces) {

                        if (i.getName().equals(StandardCallInterface.class.getName())) {
                            String name = item.substring(item.lastIndexOf("."), item.length());
                            standardCallClasses.put(name, item);
                            log.info("[Vulcan] Auto Get Standard Call Node(Interface) : " + name
                                    + "=" + item);
                            break;
                        }

                    }
                    if (c.getSuperclass().isAssignableFrom(Object.class)) {
                        break;
                    }
                    c = c.getSuperclass();
                    if (c.getSuperclass().isAssignableFrom(Object.class)) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            log.error("loadExternalCallLib Error", ex);
        }

    }

    static void loadStateBufferLib(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            log.warn("loadStateBuffer File not found : " + path);
            return;
        }
        String[] pathName = ClassPackage.getClasseNamesInPackage(path, "");
        Class c = null;
        try {
            for (String item : pathName) {
                if (item.indexOf("zalraria") == -1) {
                    continue;
                }
                try {
                    c = Class.forName(item);
                } catch (Exception ex) {
                    continue;
                }
                Annotation[] anno = c.getAnnotations();
                for (Annotation ano : anno) {
                    if (ano instanceof StateBuffer) {

                        stateBufferClasses.put(((StateBuffer) ano).value(), item);
                        log.info("[Vulcan] Auto Get StateBuffer Node : " + ((StateBuffer) ano).value()
                                + "=" + item);
                        break;
                    }
                }
                while (c.getSuperclass() != null) {
                    Class[] interfaces = c.getInterfaces();
                    for (Class i : interfaces) {
                        if (i.getName().equals(StateBufferInterface.class.getName())) {
                            String name = item.substring(item.lastIndexOf("."), item.length());
                            stateBufferClasses.put(name, item);
                            log.info("[Vulcan] Auto Get StateBuffer Node(Interface) : " + name + "=" + item);
                            break;
                        }

                    }
                    if (c.getSuperclass().isAssignableFrom(Object.class)) {
                        break;
                    }
                    c = c.getSuperclass();
                    if (c.getSuperclass().isAssignableFrom(Object.class)) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            log.error("loadExternalCallLib Error", ex);
        }

    }

    public static String getConfig(String propName) {
        // ==== Select Parameter by SERVER_MODE   ===
        // First , Find by SERVER_MODE e.g. SERVER_MODE=DEV  is find as [DEV]DATABASE_HOST
        // If not found by SERVER_MODE , It will be find from properties name, e.g. DATABASE_HOST

        String mode = config.getProperty("SERVER_MODE");
        // The mode is read from the config key, not from the SERVER_MODE field, so setServerMode
        // changes which mode methods run but not which values are found. Example: with
        // SERVER_MODE=UAT, [UAT]DB_DSNAME wins over DB_DSNAME. Without it the plain key is used,
        // and the result is null when neither exists.
        if (mode != null) {
            if (config.containsKey("[" + mode + "]" + propName)) {
                return config.getProperty("[" + mode + "]" + propName);
            }
        }
        // ==== default properties ==
        return config.getProperty(propName);

    }

    /**
     * Changes config only; fields filled by applyConfig keep their values until the next load
     * applies them.
     */
    public static void setConfig(String name, String value) {
        log.debug("setConfig " + name + "=" + value);
        config.setProperty(name, value);
    }

    /**
     * Sets the field only, so getConfig keeps resolving keys by the SERVER_MODE in config.
     */
    public static void setServerMode(ServerMode _mode) {
        SERVER_MODE = _mode;
    }

    /**
     * Gives the logger the current LOG_LEVEL and a single appending file appender, removing any it
     * had. LOG_PATH is joined to the name with no separator, so it needs a trailing one: logs/
     * plus access.log gives logs/access.log. Failures are written to that same logger.
     */
    public static void setLoggerProperties(Logger loggerLabel, String logFileName) {
        try {
            loggerLabel.setLevel(LOG_LEVEL);
            loggerLabel.removeAllAppenders();
            PatternLayout layout = new PatternLayout(LOG_PATTERN);
            FileAppender appender = new FileAppender(layout, LOG_PATH + logFileName, true); // true to append
            loggerLabel.addAppender(appender);
        } catch (Exception ex) {
            loggerLabel.error("[Vulcan] setLoggerProperties : " + ex.toString());
        }
    }

    /**
     * Lists every config name with its value as getConfig sees it. Plain names therefore show any
     * mode override, and prefixed names are listed as well.
     */
    static String dumpConfig() {
        log.debug("------ Vulcan Config ------");
        String out = "";
        Enumeration em = config.propertyNames();
        while (em.hasMoreElements()) {
            String name = em.nextElement().toString();
            out += name + "=" + getConfig(name) + "\n";
        }
        log.debug(licenser);
        log.debug("------ Vulcan Config ------");
        return out;
    }

    /**
     * One line per registered bone, in map order.
     */
    static String dumpBones() {
        log.debug("------ Bone Config ------");
        String out = "";

        for (String name : Environment.BONES.keySet()) {

            out += Environment.BONES.get(name) + "\n";
        }
        log.debug("------ Bone Config ------");
        return out;
    }

    /**
     * A null value is skipped, so an existing entry under the name keeps its old value instead of
     * being cleared.
     */
    public static void putParameter(HashMap parameters, String name, Object value) {
        if (value == null) {
            return;
        }
        parameters.put(name, value);
    }

    /**
     * Returns null for a null name or a missing key; an entry stored with a null value also yields
     * null.
     */
    public static Object getParameter(HashMap parameters, String name) {
        if (name == null) {
            return null;
        }

        if (parameters.containsKey(name)) {
            return parameters.get(name);
        }
        return null;
    }

    static ValidateModel getValidateModel(String name) {
        return validateRules.get(name);
    }

    /**
     * Startup and shutdown run their special service over an empty parameter map. With no request
     * in it, the license check in executeServiceProcess is skipped.
     */
    static void executeStartup() throws VulcanException {
        System.out.println("[VULCAN] Execute Startup Process");
        executeServiceProcess("[STARTUP]", "service-startup-process", new VulcanHashParameter(new HashMap<String, Object>()), 0, serviceMaxDeep);
    }

    static void executeShutdown() throws VulcanException {
        System.out.println("[VULCAN] Execute Shutdown Process");
        executeServiceProcess("[SHUTDOWN]", "service-shutdown-process", new VulcanHashParameter(new HashMap<String, Object>()), 0, serviceMaxDeep);
    }

    /**
     * The session object is passed under PARAM.SESSION to the processes of the session-destroy
     * service.
     */
    static void executeSessionDestroy(Object _session) throws VulcanException {
        log.debug("[VULCAN] Execute Session Destroy Process");
        VulcanHashParameter parameter = new VulcanHashParameter(new HashMap<String, Object>());
        parameter.put(PARAM.SESSION.getParamValue(), _session);

        executeServiceProcess("[SESSION-DESTROY]", "service-session-destroy-process", parameter, 0, serviceMaxDeep);
    }

    /**
     * Mirror of executeSessionDestroy, for the session-create service.
     */
    static void executeSessionCreate(Object session) throws VulcanException {
        log.debug("[VULCAN] Execute Session Create Process");
        VulcanHashParameter parameter = new VulcanHashParameter(new HashMap<String, Object>());
        parameter.put(PARAM.SESSION.getParamValue(), session);

        executeServiceProcess("[SESSION-CREATE]", "service-session-create-process", parameter, 0, serviceMaxDeep);
    }

    /**
     * Runs one request through the license check, pre-process, named service and post-process over
     * one parameter, then exception handling, a copy of the results back into map, and the error
     * service when needed. When the license check fails, nothing runs and map is left as given.
     */
    public static void execute(String serviceName, HashMap map) throws SkeletonException {

        {
            HttpServletRequest request = (HttpServletRequest) VulcanCore.getParameter(map, PARAM.REQUEST.getParamValue());
            if (request != null) {
                boolean isLicenseValid = licenser.checkLicense(request.getRequestURI());
                if (isLicenseValid == false) {
                    System.out.println(new String(licenseErrorBytes));
                    return;
                }
            }
        }
        String requestId = (String) VulcanCore.getParameter(map, PARAM.REQUEST_ID.getParamValue());
        String sessionId = (String) VulcanCore.getParameter(map, PARAM.SESSION_ID.getParamValue());
        logAccess.info(requestId + ":" + sessionId + " <### Begin-" + serviceName + " ###> ");
        long _startTime = System.currentTimeMillis();
        boolean success = true;
        // Processes read and write this parameter; at the end its contents are written back into
        // map.
        VulcanHashParameter parameter = new VulcanHashParameter(map);
        try {
            // An exception in any of the three stops the rest; for instance, a failure in the
            // named service skips the post-process service here.
            executeServiceProcess(requestId, "service-pre-process", parameter, 0, serviceMaxDeep);
            executeServiceProcess(requestId, serviceName, parameter, 0, serviceMaxDeep);
            executeServiceProcess(requestId, "service-post-process", parameter, 0, serviceMaxDeep);

        } catch (VulcanException ex) {
            log.trace(requestId + " [Vulcan-Execute] Exception : ", ex);
            log.error(requestId + " [Vulcan-Execute] Execute Service error has Exception : " + ex);
            parameter.put(PARAM.EXCEPTION.getParamValue(), ex);
            if (ex.getResponseCase() != null) {
                parameter.set(PARAM.RESPONSE_CASE, ex.getResponseCase());
            }
            RenderObjecModel rMessage = new RenderObjecModel(VulcanException.EXCEPTION_MESSAGE, ex.getMessage());
            RenderObjecModel rCode = new RenderObjecModel(VulcanException.EXCEPTION_CODE, ex.getErrorCode());

            parameter.set(rMessage.name, rMessage);
            parameter.set(rCode.name, rCode);

            // Only an exception with a non-empty code runs the matching exception service,
            // followed by the post-process service again.
            if (ex.CODE != null && !"".equals(ex.CODE)) {
                try {
                    executeExceptionService(requestId, ex.CODE, parameter, 0, serviceMaxDeep);
                    executeServiceProcess(requestId, "service-post-process", parameter, 0, serviceMaxDeep);
                } catch (Exception e1) {
                    log.trace(requestId + " [Vulcan-Execute-Exception] ", e1);
                    log.error(requestId + " [Vulcan-Execute-Exception] Execute Service error : " + e1, e1);
                    success = false;
                    {
                        // When exception handling itself fails, the response is forced to the
                        // error case with a fixed message, and success becomes false.
                        parameter.set(PARAM.RESPONSE_CASE, "error");
                        rMessage.value = "Internal Framewoek Error (Execute Exception Process)";
                        parameter.set(rMessage.name, rMessage);
                    }
                }
            }

        } catch (Exception ex) {
            log.trace(requestId + " [Vulcan-Execute] ", ex);
            log.error(requestId + " [Vulcan-Execute] Execute Service error : " + ex);
            success = false;
        }

        // ======== Copy results ====
        map.clear();
        map.putAll(parameter);

        // The error service sees the same parameter. If it fails as well, the failure leaves as a
        // SkeletonException.
        if (!success) {
            try {
                executeServiceProcess(requestId, "service-error-process", parameter, 0, serviceMaxDeep);
            } catch (Exception e1) {
                log.trace(requestId + " [Vulcan-Execute-Error] ", e1);
                log.error(requestId + " [Vulcan-Execute-Error] Execute Service error : " + e1);
                throw new SkeletonException(e1.getMessage(), true);
            }
        }
        // Logs the milliseconds elapsed since the start of execute.
        logAccess.info(requestId + " <###[" + (System.currentTimeMillis() - _startTime) + "] End-" + serviceName + " ###> ");
    }

    /**
     * Runs each process of the named service in list order, each at process depth 0, and always
     * returns null. With a request present, the license check repeats for every service run, so a
     * normal execute call checks four times.
     */
    private static String executeServiceProcess(String requestId, String name,
            VulcanHashParameter parameter, int currentDeep, int maxDeep) throws VulcanException {
        {
            HttpServletRequest request = (HttpServletRequest) VulcanCore.getParameter(parameter, PARAM.REQUEST.getParamValue());
            if (request != null) {
                boolean isLicenseValid = licenser.checkLicense(request.getRequestURI());
                if (isLicenseValid == false) {
                    System.out.println(new String(licenseErrorBytes));
                    return null;
                }
            }
        }
        // A zero or negative maxDeep disables this check.
        if (maxDeep > 0) {
            if (currentDeep >= maxDeep) {
                log.warn("[Vulcan-SubExecuteService] Maximum deep executed(" + maxDeep + ")");
                return null;
            }
        }
        ServiceModel service = services.get(name);

        // A missing service is logged, not thrown, so execute continues; for example, a setup with
        // no pre-process service logs this on every request.
        if (service == null) {
            log.error(requestId + " [Vulcan-SubExecuteService] Cannot find Service(Null) '" + name + "'");
            return null;
        }
        // Counted before the empty check, so calls to a service without processes still show in
        // its count.
        service.requestCount();
        if (service.PROCESS.isEmpty()) {
            return null;
        }

        log.debug(requestId + " [Vulcan-SubExecuteService] Execute Service : " + service);
        long startTime = System.currentTimeMillis();
        for (String p : service.PROCESS) {
            // Each process starts its own chain from depth 0, so the depth limit applies per
            // process, not per service.
            executeProcess(requestId, p, parameter, 0, processMaxDeep);
        }
        // Reached only when every process returned normally; an exception skips the time update.
        service.addUpTime(System.currentTimeMillis() - startTime);
        return null;
    }

    /**
     * Runs the processes registered for one exception code. An unknown code falls back to the
     * entry stored under the empty key, which comes from an exception element whose code is empty.
     * With neither, it logs and returns. No request count or time is recorded here.
     */
    private static String executeExceptionService(String requestId, String name, VulcanHashParameter parameter, int currentDeep, int maxDeep) throws VulcanException {
        if (maxDeep > 0) {
            if (currentDeep >= maxDeep) {
                log.warn("[Vulcan-SubExecuteExceptionService] Maximum deep executed(" + maxDeep + ")");
                return null;
            }
        }
        ExceptionModel service = exceptions.get(name);
        if (service == null) {
            service = exceptions.get("");
        }
        if (service == null) {
            log.error(requestId + " [Vulcan-SubExecuteService] Cannot find Exception Service(Null) '" + name + "'");
            return null;
        }
        if (service.PROCESS.isEmpty()) {
            return null;
        }

        log.debug(requestId + " [Vulcan-SubExecuteService] Execute Exception : " + name);
        for (String p : service.PROCESS) {
            executeProcess(requestId, p, parameter, 0, processMaxDeep);
        }
        return null;
    }

    static String executeProcess(String requestId, String name, VulcanHashParameter parameter, int currentDeep, int maxDeep) throws VulcanException {

        // Depth grows by one for each chained call. With maxDeep 15, a process that keeps naming
        // itself runs at depths 0 to 14, and the call at depth 15 logs a warning and returns.
        if (maxDeep > 0) {
            if (currentDeep >= maxDeep) {
                log.warn("[Vulcan-SubExecuteProcess] Maximum deep executed(" + maxDeep + ")");
                return null;
            }
        }
        ProcessModel model = processes.get(name);
        // Concatenation turns a missing id into the text "null", which is what Transaction fields
        // then receive.
        String transactionId = "" + parameter.get(PARAM.TRANSACTION_ID);
        if (model == null) {
            log.error(requestId + " [Vulcan-SubExecuteProcess] Cannot find process '" + name + "'");
            // An unknown process name sets the error response case but does not throw, so the
            // calling service goes on with its next process.
            parameter.put(PARAM.RESPONSE_CASE.getParamValue(), "error");
            return null;
        }
        // The class must be a VulcanProcess. A null instance is logged and skipped without setting
        // the response case.
        VulcanProcess process = (VulcanProcess) SkeletonEngine.getClassFromString(model.className);

        if (process == null) {
            log.error(requestId + " [Vulcan-SubExecuteProcess] Cannot create class for VulcanInterface '" + name + "'");
            return null;
        }

        log.debug(requestId + " [Vulcan-SubExecuteProcess] Execute Process : " + model);
        // A returned name runs as a nested process one level deeper. executeProcess itself always
        // returns null, so each such loop runs exactly once; further chaining happens inside the
        // nested call, from its own returned names.
        String nextProcess = process.init(parameter);
        while (nextProcess != null) {
            nextProcess = executeProcess(requestId, nextProcess, parameter, currentDeep + 1, maxDeep);
        }
        VulcanException error = null;
        try {
            {
                try {
                    String pre = "";
                    // getDeclaredMethods gives only the methods declared on the process class
                    // itself, in no set order. Inherited hooks are therefore not found, and with
                    // several @PreProcess methods it is not defined which one runs.
                    Method methods[] = process.getClass().getDeclaredMethods();
                    Method fmethod = null;
                    try {
                        for (Method m : methods) {
                            if (m.isAnnotationPresent(PreProcess.class)) {
                                // The hook receives the parameter and may return a process name,
                                // which is chained like init's result.
                                pre = (String) m.invoke(process, parameter);
                                while (pre != null) {
                                    pre = executeProcess(requestId, pre, parameter, currentDeep + 1, maxDeep);
                                }
                                break;
                            }
                        }
                    } catch (IllegalAccessException e) {
                        if (!(e.getCause() instanceof VulcanException)) {
                            log.error(requestId + " [Vulcan-SubExecuteProcess] PreProcess " + fmethod + " : " + e, e);
                            // Do not dump if it is VulcanException for developer recognize
                        }
                        throw (VulcanException) e.getCause();
                    } catch (InvocationTargetException e) {
                        if (!(e.getCause() instanceof VulcanException)) {
                            log.error(requestId + " [Vulcan-SubExecuteProcess] PreProcess " + fmethod + " : " + e, e);
                            // Do not dump if it is VulcanException for developer recognize
                        }
                        throw (VulcanException) e.getCause();
                    } catch (IllegalArgumentException e) {
                        if (!(e.getCause() instanceof VulcanException)) {
                            log.error(requestId + " [Vulcan-SubExecuteProcess] PreProcess " + fmethod + " : " + e, e);

                        }
                        throw (VulcanException) e.getCause();
                    }

                    // Outside PROD, the first method annotated for the current mode replaces
                    // execute. In SIT a @SIT method runs, while in DEVELOP that method is ignored
                    // and execute runs unless a @Develop method exists.
                    if (VulcanCore.SERVER_MODE != ServerMode.PROD) {
                        for (Method m : methods) {
                            if (VulcanCore.SERVER_MODE == ServerMode.DEVELOP && m.isAnnotationPresent(Develop.class)) {
                                fmethod = m;
                                log.debug("FOUND DEVELOP " + m);
                                break;
                            }
                            if (VulcanCore.SERVER_MODE == ServerMode.SIT && m.isAnnotationPresent(SIT.class)) {
                                fmethod = m;
                                log.debug("FOUND SIT " + m);
                                break;
                            }
                            if (VulcanCore.SERVER_MODE == ServerMode.UAT && m.isAnnotationPresent(UAT.class)) {

                                fmethod = m;
                                log.debug("FOUND UAT " + m);
                                break;
                            }

                        }
                        nextProcess = null;
                        try {
                            if (fmethod != null) {
                                nextProcess = (String) fmethod.invoke(process, parameter);
                            } else {
                                nextProcess = process.execute(parameter);
                            }

                            while (nextProcess != null) {
                                nextProcess = executeProcess(requestId, nextProcess, parameter, currentDeep + 1, maxDeep);
                            }
                        } catch (IllegalAccessException ex) {
                            log.error(requestId + " [Vulcan-SubExecuteProcess-IllegalAccessException] Excute " + fmethod + " : " + ex, ex);
                            throw (VulcanException) ex.getCause();
                        } catch (InvocationTargetException ex) {
                            log.error(requestId + " [Vulcan-SubExecuteProcess-InvocationTargetException] Excute " + fmethod + " : " + ex, ex);
                            throw (VulcanException) ex.getCause();
                        }

                    } else {
                        // PROD never looks for mode methods; execute always runs.
                        nextProcess = process.execute(parameter);
                        while (nextProcess != null) {
                            nextProcess = executeProcess(requestId, nextProcess, parameter, currentDeep + 1, maxDeep);
                        }
                    }
                    try {
                        pre = "";

                        for (Method m : methods) {
                            // Same lookup as for @PreProcess: the first declared match runs and
                            // its result is chained. It is skipped when the main step threw.
                            if (m.isAnnotationPresent(PostProcess.class)) {

                                pre = (String) m.invoke(process, parameter);
                                while (pre != null) {
                                    pre = executeProcess(requestId, pre, parameter, currentDeep + 1, maxDeep);
                                }

                                break;
                            }
                        }
                    } catch (IllegalAccessException e) {
                        if (!(e.getCause() instanceof VulcanException)) {
                            log.error(requestId + " [Vulcan-SubExecuteProcess] PostProcess " + fmethod + " : " + e, e);
                            // Do not dump if it is VulcanException for developer recognize
                        }
                        throw (VulcanException) e.getCause();
                    } catch (InvocationTargetException e) {
                        if (!(e.getCause() instanceof VulcanException)) {
                            log.error(requestId + " [Vulcan-SubExecuteProcess] PostProcess " + fmethod + " : " + e, e);
                            // Do not dump if it is VulcanException for developer recognize
                        }
                        throw (VulcanException) e.getCause();
                    } catch (IllegalArgumentException e) {
                        if (!(e.getCause() instanceof VulcanException)) {
                            log.error(requestId + " [Vulcan-SubExecuteProcess] PostProcess " + fmethod + " : " + e, e);

                        }
                        throw (VulcanException) e.getCause();
                    }
                } catch (VulcanException ex) {
                    error = ex;
                } catch (Exception ex) {
                    log.error(requestId + "[Vulcan-SubExecuteProcess]", ex);
                    // Any other exception is logged and rethrown once destroy has run, without
                    // the field harvest, so the caller sees the failure and runs its error service.
                    throw ex;
                }

            }
        } finally {
            // destroy always runs, whether the steps succeeded, a VulcanException is held or
            // another exception is on its way out, and its result is chained like the others.
            String fnext = process.destroy(parameter);
            while (fnext != null) {
                fnext = executeProcess(requestId, fnext, parameter, currentDeep + 1, maxDeep);
            }
        }
        // Same text conversion as for the transaction id: a missing session id becomes "null".
        String sessionId = "" + parameter.get(PARAM.SESSION_ID);

        try {
            Gson gson = new Gson();
            // Load Field for keep data in request scope
            Field[] fields = process.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);

                Annotation[] an = field.getAnnotations();
                for (Annotation ann : an) {

                    // A field may carry several of these annotations, and each one adds its own
                    // model.
                    if (ann instanceof Render) {
                        RenderObjecModel rModel = null;

                        Object obj = field.get(process);
                        // check JSON annotation
                        if (field.getAnnotation(JSON.class) != null) {
                            obj = gson.toJson(obj);
                        }

                        rModel = new RenderObjecModel(((Render) ann).value(), obj);

                        log.debug(requestId + " [Vulcan-SubExecuteProcess] get Render Field '" + field.getName() + "'= "
                                + printLogText(rModel.toString()));
                        // Stored under the model's name, so a later process with a field of the
                        // same name replaces this entry.
                        parameter.put(rModel.name, rModel);

                    } else if (ann instanceof Transaction) {
                        TransactionObjectModel tModel = new TransactionObjectModel(
                                sessionId, transactionId, ((Transaction) ann).value(), field.get(process));
                        log.debug(requestId + " [Vulcan-SubExecuteProcess] get Transaction Field '" + field.getName() + "'= "
                                + tModel);
                        parameter.put(tModel.name, tModel);

                    } else if (ann instanceof Session) {
                        SessionObjectModel tModel = new SessionObjectModel(
                                sessionId, ((Session) ann).value(), field.get(process));
                        log.debug(requestId + " [Vulcan-SubExecuteProcess] get Session Field '" + field.getName() + "'= "
                                + tModel);
                        parameter.put(tModel.name, tModel);
                    }

                }

            }
        } catch (Exception ex) {

            log.trace(requestId + " [Vulcan-SubExecuteProcess]", ex);
            log.warn(requestId + " [Vulcan-SubExecuteProcess] Error in get post-process annotation '" + name + "'" + ex);

        }
        // Rethrown after the harvest, so render fields set before the failure still reach
        // execute's exception handling.
        if (error != null) {
            throw error;
        }

        return null;
    }

    // Shortens long text to FIX_MAX_PRINT_LOG_LENGTH characters for log output
    private static String printLogText(String text) {
        if (text == null) {
            return null;
        }
        // Example with the default 100: a 250-character text becomes its first 100 characters plus
        // "...", 103 characters in all. A text of exactly 100 characters is returned whole.
        if (text.length() > FIX_MAX_PRINT_LOG_LENGTH) {
            return text.substring(0, FIX_MAX_PRINT_LOG_LENGTH) + "...";
        }
        return text;
    }

    /**
     * Checks a license key against a value derived from the framework's own code file and the
     * first segment of the request URI. When a key is given, computeHostHash digests the file
     * once, in the constructor. checkLicense digests that result plus the segment, picks 32 hex
     * characters by position and compares them with the configured key.
     */
    private static final class Licenser {

        private String hostHash = "";
        private String licenseKey = "";
        private HashMap<String, String> licenseProperties = new HashMap<String, String>();
        /**
         * 32 positions into a hex digest string; computeHostHash reads them first to last, and
         * checkLicense reads them last to first.
         */
        private final byte[] hashOrder = new byte[]{
            0x9, 0x13, 0xD, 0x1B, 0x3, 0x17, 0x1D, 0x0, 0xA, 0x8, 0x12, 0x2,
            0x16, 0x4, 0x19, 0x11, 0x15, 0xC, 0x7, 0xF, 0x1, 0xE, 0x18, 0x10,
            0xB, 0x1A, 0x1F, 0x6, 0x1E, 0x14, 0x1C, 0x5};
        /**
         * Result of the latest checkLicense call, overwritten each time.
         */
        private Boolean valid = null;

        /**
         * A null key skips the file digest and leaves both strings empty.
         */
        public Licenser(String key) {
            if (key != null) {
                hostHash = computeHostHash();
                licenseKey = key;
            }
        }

        @Override
        public final String toString() {
            return "Licenser=" + licenseProperties.toString();
        }

        public final boolean checkLicense(String uri) {
            // The segment is the text between the first slash and the next one after it, so
            // /shop/orders/list gives shop. With only one slash, as in /shop, indexOf yields -1
            // and substring throws; that line is outside the try, so the exception reaches the
            // caller.
            int bInx = uri.indexOf("/") + 1;
            String key = uri.substring(bInx, uri.indexOf("/", bInx + 1));
            try {
                // The digest algorithm's name is stored as hex and decoded at call time.
                MessageDigest md = MessageDigest.getInstance(new String(HEX.hexStringToByteArray("4D4435")));
                byte[] digest = md.digest((hostHash + key).getBytes("UTF-8"));
                String digestData = HEX.getHexString(digest);
                String out = "";
                // Picks one character per position, reading hashOrder from its end. Any exception,
                // including a digest string shorter than a position needs, makes the result false.
                for (int t = 0; t < hashOrder.length; t++) {
                    out += digestData.charAt(hashOrder[hashOrder.length - t - 1]);
                }

                if (out.equals(licenseKey)) {
                    valid = true;
                } else {
                    valid = false;
                }
            } catch (Exception ex) {
                valid = false;
            }

            return valid;
        }

        private String computeHostHash() {

            // The code source location holding this class, taken as a file path. A directory or an
            // unreadable path lands in the catch and gives an empty hash.
            String path = this.getClass().getProtectionDomain().getCodeSource().getLocation().getFile();

            String body = "";
            try {
                MessageDigest md = MessageDigest.getInstance(new String(HEX.hexStringToByteArray("4D4435")));
                FileInputStream fis = new FileInputStream(path);
                byte[] dataBytes = new byte[8192];

                int nread = 0;
                // Read in 8 KB blocks, so the whole file does not have to be in memory.
                while ((nread = fis.read(dataBytes)) != -1) {
                    md.update(dataBytes, 0, nread);
                }
                byte[] mdbytes = md.digest();
                body = HEX.getHexString(mdbytes);
                String out = "";
                // Uses the same 32 positions in forward order, giving a 32-character string.
                for (int t = 0; t < hashOrder.length; t++) {
                    out += body.charAt(hashOrder[t]);
                }
                return out;

            } catch (Exception ex) {
                return "";
            }

        }
    }

    /**
     * Returns the plugin ids in load order: each id from PLUGIN_LIST after its dependencies, each
     * at most once.
     */
    static ArrayList<String> collectPlugins(File[] pluginFiles) {
        ArrayList<String> out = new ArrayList<String>();
        for (String p : PLUGIN_LIST) {
            collectPluginDependencies(pluginFiles, out, p);
        }
        return out;
    }

    /**
     * Finds every jar whose root plugin.xml declares id, reads its dependencies, resolves each one
     * first, and appends them and then id. Example: A needs B and B needs C, so collecting A gives
     * [C, B, A]. Dependencies must not form a cycle: if A needs B while B needs A, the recursion
     * runs until the stack is exhausted.
     */
    private static void collectPluginDependencies(File[] pluginFiles, ArrayList<String> loadedPlugin, String id) {
        // Scan all in plugin dir
        for (File pluginFile : pluginFiles) {
            String pluginPath = pluginFile.getAbsolutePath();
            String[] xmlFiles = listJarEntries(pluginPath, "xml");

            for (String xml : xmlFiles) {
                // Get plugin ID
                if (xml.equals("plugin.xml")) {
                    XML xmlConf = new XML();
                    xmlConf.createXMLDocument(openJarEntry(pluginPath, xml));
                    NodeList cNodes = ((Element) xmlConf.rootNode).getChildNodes();
                    String pluginID = "";
                    for (int i = 0; i < cNodes.getLength(); i++) {
                        Node n = cNodes.item(i);
                        // Only direct children of the root count; with several plugin-id children,
                        // the last one wins.
                        if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("plugin-id")) {
                            pluginID = n.getTextContent();
                        }
                    }
                    // Scan dependency 
                    ArrayList<String> depList = new ArrayList<String>();
                    if (pluginID.equals(id)) {
                        // Dependencies come from the first plugin-list element anywhere in the
                        // file, and duplicates are kept once.
                        NodeList depCNodes = ((Element) xmlConf.rootNode).getElementsByTagName("plugin-list");
                        // Without a plugin-list the plugin has no dependencies: the empty list
                        // leaves nothing to read below.
                        cNodes = depCNodes.getLength() > 0 ? depCNodes.item(0).getChildNodes() : depCNodes;
                        for (int k = 0; k < cNodes.getLength(); k++) {
                            Node n = cNodes.item(k);
                            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("plugin-id")) {
                                String depPluginID = n.getTextContent();
                                if (!depList.contains(depPluginID)) {
                                    depList.add(depPluginID);
                                }
                            }
                        }
                    }
                    // Scan all dependency plugin in the plugin

                    for (String dep : depList) {
                        collectPluginDependencies(pluginFiles, loadedPlugin, dep);
                        if (!loadedPlugin.contains(dep)) {
                            log.debug(">>>Add require Plugin :" + dep);
                            loadedPlugin.add(dep);
                        }
                    }

                    // Only the jar of this plugin adds its id, after its dependencies.
                    if (pluginID.equals(id) && !loadedPlugin.contains(id)) {
                        log.debug(">>>Add Plugin :" + id);
                        loadedPlugin.add(id);
                    }
                }
            }

        }
    }

    /**
     * Loads one plugin jar. Framework classes are registered first; plugin.xml is then applied if
     * its id matches pluginID or pluginID is "*"; only after that is plugin.properties merged into
     * config. Returns whether the settings were applied.
     */
    static boolean loadPlugin(String pluginPath, String pluginID) {
        boolean loadSuccess = false;

        String[] list = listJarEntries(pluginPath, "class");
        for (String cls : list) {
            //change to classpath format
            cls = cls.replaceAll("/", "\\.");
            cls = cls.substring(0, cls.length() - 6);
            if (cls.indexOf("com.zalraria.framework.vulcan") >= 0) {
                // Classes are registered even when the id below does not match, and process names
                // found through the interface are relative to the framework package.
                loadClass("com.zalraria.framework.vulcan", cls);

            }

        }
        String[] listXml = listJarEntries(pluginPath, "xml");
        for (String xml : listXml) {

            if (xml.equals("plugin.xml")) {
                log.info("Load Plugin : " + pluginPath);
                XML xmlConf = new XML();
                xmlConf.createXMLDocument(openJarEntry(pluginPath, xml));

                NodeList cNodes = ((Element) xmlConf.rootNode).getChildNodes();
                String foundID = "";
                for (int i = 0; i < cNodes.getLength(); i++) {
                    Node n = cNodes.item(i);
                    if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("plugin-id")) {
                        foundID = n.getTextContent();
                    }
                }
                log.debug("Plugin-ID=" + foundID);

                if (!pluginID.equals("*") && !pluginID.equals(foundID)) {
                    // A mismatch only skips this jar's settings and properties; its classes stay
                    // registered.
                    loadSuccess = false;
                } else {
                    log.info("Load plugin setting from : " + pluginPath);
                    loadSettingFromXml(xmlConf);
                    loadSuccess = true;
                }

            }
        }
        if (loadSuccess) {
            String[] listProp = listJarEntries(pluginPath, "properties");
            for (String prop : listProp) {

                // loadProperties merges these keys and reruns applyConfig.
                if (prop.equals("plugin.properties")) {
                    try {
                        log.info("Load plugin properties from : " + pluginPath);
                        Properties properties = new Properties();
                        properties.load(openJarEntry(pluginPath, prop));
                        loadProperties(properties);

                    } catch (IOException ex) {
                        java.util.logging.Logger.getLogger(VulcanCore.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                    }
                }

            }
        }

        return loadSuccess;
    }

    /**
     * Only files ending in .jsp.zip are extracted, into the folder three levels up;
     * root/WEB-INF/lib/pages.jsp.zip unpacks into root.
     */
    static void extractJspZip(File zipfile) {
        String filter = ".jsp.zip";
        {
            if (zipfile.getAbsolutePath().endsWith(filter)) {
                // unzip file
                log.info("Extract JSP zip file : " + zipfile.getName());
                File dest = zipfile.getParentFile().getParentFile().getParentFile();

                log.debug("JPS zip file : " + zipfile.getAbsolutePath());
                log.debug("JSP unzip to : " + dest.getAbsolutePath());

                unzipFile(zipfile, dest);

            }
        }

    }

    private static void unzipFile(File zipfile, File destfolder) {
        // Closing the zip file also closes the entry streams left open by an error.
        try (ZipFile zfile = new ZipFile(zipfile)) {

            // Reused for each file entry; each file's streams are closed after its copy.
            FileOutputStream fos = null;
            BufferedOutputStream dest_ = null;
            destfolder.mkdir();
            Enumeration zlist = zfile.entries();
            while (zlist.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) zlist.nextElement();
                File f = new File(destfolder, ze.getName());
                // Entries whose canonical path falls outside the destination, for example ../x,
                // are skipped.
                if (!isInsideFolder(destfolder, f)) {
                    log.warn("Skip zip entry outside destination folder : " + ze.getName());
                    continue;
                }
                File folder = f.getParentFile();
                folder.mkdirs();
                // A directory entry only creates its parent here; files below it create their own
                // folders through mkdirs.
                if (ze.isDirectory()) {
                } else {
                    log.info("Extracting " + f);
                    BufferedInputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                    int i;
                    byte[] buf = new byte[1024];
                    fos = new FileOutputStream(f);
                    dest_ = new BufferedOutputStream(fos, 1024);
                    while ((i = is.read(buf, 0, 1024)) != -1) {
                        dest_.write(buf, 0, i);
                    }
                    dest_.flush();
                    dest_.close();
                    is.close();
                }
            }
        } catch (IOException e) {
            log.error("Extract jsp error", e);
        }
    }

    /**
     * Canonical paths resolve .. and links. The separator is appended before the prefix test so
     * that a sibling such as /data/app2 is not taken as inside /data/app.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

//---- JAR internal File ----------------------------------------------
    private static String[] listJarEntries(String path, String filter) {
        // Returns full entry names ending in a dot plus filter, in jar order; filter xml matches
        // plugin.xml and conf/a.xml but not a.xmlx. On a read error, the names found so far are
        // returned.
        List<String> entries = new ArrayList<String>();
        try (JarInputStream jarFile = new JarInputStream(new FileInputStream(path))) {

            JarEntry jarEntry;

            while (true) {
                jarEntry = jarFile.getNextJarEntry();
                if (jarEntry == null) {
                    break;
                }
                if (jarEntry.getName().endsWith("." + filter)) {
                    entries.add(jarEntry.getName());
                }
            }
        } catch (Exception ex) {
            log.error("Get file name in jar error", ex);
        }
        return entries.toArray(new String[entries.size()]);
    }

    /**
     * Returns the entry's bytes, read before the jar is closed, or null when the entry is absent
     * or the jar cannot be read.
     */
    private static InputStream openJarEntry(String path, String entry) {
        try (JarInputStream jarFile = new JarInputStream(new FileInputStream(path))) {

            JarEntry jarEntry;

            while (true) {
                jarEntry = jarFile.getNextJarEntry();
                if (jarEntry == null) {
                    break;
                }
                if (jarEntry.getName().equals(entry)) {
                    // A JarInputStream's reads stop at the end of the entry it is positioned on,
                    // so readAllBytes returns just this entry's content.
                    return new ByteArrayInputStream(jarFile.readAllBytes());
                }
            }
        } catch (Exception ex) {
            log.error("Get input stream in jar error", ex);
        }
        return null;
    }

}
