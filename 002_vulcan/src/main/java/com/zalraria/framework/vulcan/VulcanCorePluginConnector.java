/*
 * Static facade over registries held in VulcanCore's static fields: five process-name lists (pre,
 * post, error, startup, shutdown), the maps for process classes, pages, messages, navigate rules,
 * validate rules and classes, services and state buffers, the layout tables, and some read-only
 * settings. Getters return the field itself, so callers who change the returned map, list or array
 * change VulcanCore's state directly. Each setter swaps the whole reference, so a map fetched
 * earlier no longer tracks the registry. Most methods are static, but the navigate-rule add and
 * the four schedule methods need a connector instance.
 */
package com.zalraria.framework.vulcan;

import com.zalraria.framework.skeleton.SkeletonScheduleEngine;
import com.zalraria.framework.skeleton.model.TaskModel;
import com.zalraria.framework.vulcan.define.CaseModel;
import com.zalraria.framework.vulcan.define.MessageModel;
import com.zalraria.framework.vulcan.define.PageModel;
import com.zalraria.framework.vulcan.define.ProcessModel;
import com.zalraria.framework.vulcan.define.ServiceModel;
import com.zalraria.framework.vulcan.define.ValidateModel;
import com.zalraria.framework.vulcan.define.enumeration.Language;

import java.util.ArrayList;
import java.util.HashMap;

public class VulcanCorePluginConnector {
	public static ServiceModel getPreProcessServiceModel() {
		return VulcanCore.preProcessService;
	}

	/**
	 * Clears the list in place, so a model obtained earlier from getPreProcessServiceModel also
	 * sees it empty.
	 */
	public static void clearPreProcessServiceModel() {
		VulcanCore.preProcessService.PROCESS.clear();
	}

	/**
	 * Adding goes through ServiceModel.addProcessName, while remove, clear and size act on PROCESS
	 * directly.
	 */
	public static void addPreProcessServiceModel(String bone) {
		VulcanCore.preProcessService.addProcessName(bone);
	}

	/**
	 * Collection.remove returns true only if an element equal to bone was present and removed.
	 */
	public static boolean removePreProcessServiceModel(String bone) {
		return (VulcanCore.preProcessService.PROCESS.remove(bone));
	}

	public static int getSizePreProcessServiceModel() {
		return VulcanCore.preProcessService.PROCESS.size();
	}

	/**
	 * The post, error, startup and shutdown groups below follow the same get, clear, add, remove
	 * and size pattern as the pre-process group, each on its own VulcanCore model.
	 */
	public static ServiceModel getPostProcessServiceModel() {
		return VulcanCore.postProcessService;
	}

	public static void clearPostProcessServiceModel() {
		VulcanCore.postProcessService.PROCESS.clear();
	}

	public static void addPostProcessServiceModel(String bone) {
		VulcanCore.postProcessService.addProcessName(bone);
	}

	public static boolean removePostProcessServiceModel(String bone) {
		return (VulcanCore.postProcessService.PROCESS.remove(bone));
	}

	public static int getSizePostProcessServiceModel() {
		return VulcanCore.postProcessService.PROCESS.size();
	}

	public static ServiceModel getErrorProcessServiceModel() {
		return VulcanCore.errorProcessService;
	}

	public static void clearErrorProcessServiceModel() {
		VulcanCore.errorProcessService.PROCESS.clear();
	}

	public static void addErrorProcessServiceModel(String bone) {
		VulcanCore.errorProcessService.addProcessName(bone);
	}

	public static boolean removeErrorProcessServiceModel(String bone) {
		return (VulcanCore.errorProcessService.PROCESS.remove(bone));
	}

	public static int getSizeErrorProcessServiceModel() {
		return VulcanCore.errorProcessService.PROCESS.size();
	}

	public static ServiceModel getStartupProcessServiceModel() {
		return VulcanCore.startupService;
	}

	public static void clearStartupProcessServiceModel() {
		VulcanCore.startupService.PROCESS.clear();
	}

	public static void addStartupProcessServiceModel(String bone) {
		VulcanCore.startupService.addProcessName(bone);
	}

	public static boolean removeStartupProcessServiceModel(String bone) {
		return (VulcanCore.startupService.PROCESS.remove(bone));
	}

	public static int getSizeStartupProcessServiceModel() {
		return VulcanCore.startupService.PROCESS.size();
	}

	public static ServiceModel getShutdownProcessServiceModel() {
		return VulcanCore.shutdownService;
	}

	public static void clearShutdownProcessServiceModel() {
		VulcanCore.shutdownService.PROCESS.clear();
	}

	public static void addShutdownProcessServiceModel(String bone) {
		VulcanCore.shutdownService.addProcessName(bone);
	}

	public static boolean removeShutdownProcessServiceModel(String bone) {
		return (VulcanCore.shutdownService.PROCESS.remove(bone));
	}

	public static int getSizeShutdownProcessServiceModel() {
		return VulcanCore.shutdownService.PROCESS.size();
	}

	/**
	 * The live process map, keyed by bone name.
	 */
	public static HashMap<String, ProcessModel> getProcessClassMapping() {
		return VulcanCore.processes;
	}

	/**
	 * Empties the process map in place and returns nothing.
	 */
	public static void getClearClassMapping() {
		VulcanCore.processes.clear();
	}

	public static ProcessModel removeProcessClassMapping(String bone) {
		return VulcanCore.processes.remove(bone);
	}

	/**
	 * Wraps bone and className in a new ProcessModel; an existing entry for the same bone is
	 * replaced.
	 */
	public static void addProcessClassMapping(String bone, String className) {
		VulcanCore.processes.put(bone, new ProcessModel(bone, className));
	}

	/**
	 * Keyed by model.name, so a model with an existing name replaces the old entry, and a null
	 * model throws NullPointerException.
	 */
	public static void addProcessClassMapping(ProcessModel model) {
		VulcanCore.processes.put(model.name, model);
	}

	public static int getSizeProcessClassMapping() {
		return VulcanCore.processes.size();
	}

	public static String[][] getHtmlLayoutMapping() {
		return VulcanCore.htmlLayoutMapping;
	}

	/**
	 * Stores the caller's array by reference, so later edits to that array change the active
	 * layout mapping.
	 */
	public static void setHtmlLayoutMapping(String[][] htmlLayoutMapping) {
		VulcanCore.htmlLayoutMapping = htmlLayoutMapping;
	}

	public static String[][] getPageRootMapping() {
		return VulcanCore.pageRootMapping;
	}

	public static void setPageRootMapping(String[][] pageRootMapping) {
		VulcanCore.pageRootMapping = pageRootMapping;
	}

	public static HashMap<String, PageModel> getPageMapping() {
		return VulcanCore.pages;
	}

	/**
	 * Replaces the map reference; maps returned earlier by getPageMapping keep their old entries
	 * and no longer reflect the registry.
	 */
	public static void setPageMapping(HashMap<String, PageModel> pages) {
		VulcanCore.pages = pages;
	}

	public static void clearPageMapping() {
		VulcanCore.pages.clear();
	}

	/**
	 * Keyed by page.uri, so removePageMapping must be given that same uri to remove the entry.
	 */
	public static void addPageMapping(PageModel page) {
		VulcanCore.pages.put(page.uri, page);
	}

	public static PageModel removePageMapping(String uri) {
		return (VulcanCore.pages.remove(uri));
	}

	public static HashMap<String, MessageModel> getMessageCodeMapping() {
		return VulcanCore.messages;
	}

	public static void clearMessageCodeMapping() {
		VulcanCore.messages.clear();
	}

	public static MessageModel removeMessageCodeMapping(String code) {
		return VulcanCore.messages.remove(code);
	}

	public static void addMessageCodeMapping(MessageModel msg) {
		// Keyed by msg.CODE; a message with an existing code replaces the earlier one.
		VulcanCore.messages.put(msg.CODE, msg);
	}

	public static void setMessageCodeMapping(HashMap<String, MessageModel> messages) {
		VulcanCore.messages = messages;
	}

	public static HashMap<String, ArrayList<String>> getNavigateRuleMapping() {
		return VulcanCore.navigateRules;
	}

	public static void setNavigateRuleMapping(HashMap<String, ArrayList<String>> navigateRules) {
		VulcanCore.navigateRules = navigateRules;
	}

	public static void clearNavigateRuleMapping() {
		VulcanCore.navigateRules.clear();
	}

	public static ArrayList<String> removeNavigateRuleMapping(String name) {
		return VulcanCore.navigateRules.remove(name);
	}

	/**
	 * Unlike its neighbours this is an instance method, and the list is stored as given, so later
	 * changes to models show in the rule.
	 */
	public void addNavigateRuleMapping(String name, ArrayList<String> models) {
		VulcanCore.navigateRules.put(name, models);
	}

	public static HashMap<String, ValidateModel> getValidateModelMapping() {
		return VulcanCore.validateRules;
	}

	public static void setValidateModelMapping(HashMap<String, ValidateModel> validateRules) {
		VulcanCore.validateRules = validateRules;
	}

	public static void clearValidateModelMapping() {
		VulcanCore.validateRules.clear();
	}

	public static ValidateModel removeValidateModelMapping(String name) {
		return VulcanCore.validateRules.remove(name);
	}

	/**
	 * This overload writes to validateRules keyed by model.getName(), while the (name, classpath)
	 * overload below writes to the separate validateClasses map.
	 */
	public static void addValidateModelMapping(ValidateModel model) {
		VulcanCore.validateRules.put(model.getName(), model);
	}

	public static HashMap<String, String> getValidateClassMapping() {
		return VulcanCore.validateClasses;
	}

	public static void setValidateClassMapping(HashMap<String, String> validateClasses) {
		VulcanCore.validateClasses = validateClasses;
	}

	public static void clearValidateClassMapping() {
		VulcanCore.validateClasses.clear();
	}

	public static String removeValidateClassMapping(String name) {
		return VulcanCore.validateClasses.remove(name);
	}

	public static void addValidateModelMapping(String name, String classpath) {
		VulcanCore.validateClasses.put(name, classpath);
	}

	public static HashMap<String, ServiceModel> getServiceMapping() {
		return VulcanCore.services;
	}

	public static void setServiceMapping(HashMap<String, ServiceModel> services) {
		VulcanCore.services = services;
	}

	public static void clearServiceMapping() {
		VulcanCore.services.clear();
	}

	public static ServiceModel removeServiceMapping(String name) {
		return VulcanCore.services.remove(name);
	}

	public static void addServiceMapping(ServiceModel model) {
		VulcanCore.services.put(model.name, model);
	}

	/**
	 * Returns null when no service has that name; the no-argument overload returns the whole map
	 * instead.
	 */
	public static ServiceModel getServiceMapping(String name) {
		return VulcanCore.services.get(name);
	}

	/**
	 * There is no add or set for state buffers here, so callers change the returned map directly.
	 */
	public static HashMap<String, String> getStateBufferList() {
		return VulcanCore.stateBufferClasses;
	}

	/**
	 * Locks on this connector instance, so calls are serialized only when they go through the same
	 * instance.
	 */
	public synchronized void stopScheduleTask() {
		SkeletonScheduleEngine.StopSchedule();
	}

	public synchronized void startScheduleTask() {
		SkeletonScheduleEngine.StartSchedule();
	}

	/**
	 * Stops the schedule first and then empties SCHEDULE_TASK_LIST, all under the same lock used
	 * by start and stop.
	 */
	public synchronized void clearScheduleTask() {
		SkeletonScheduleEngine.StopSchedule();
		SkeletonScheduleEngine.SCHEDULE_TASK_LIST.clear();
	}

	/**
	 * The result of getNextExecute is discarded before the model is added. Unlike start, stop and
	 * clear, this method is not synchronized.
	 */
	public void addScheduleTask(String name, ArrayList<String> boneNames, String duration, String start, String replay) {
		TaskModel model = new TaskModel(name, boneNames, duration, start, replay);
		model.getNextExecute();
		SkeletonScheduleEngine.AddTask(model);
	}

	public static int getVulcanTimeout() {
		return VulcanCore.timeout;
	}

	public static String getDataBaseDataSourceName() {
		return VulcanCore.dbName;
	}

	public static void setDataBaseDataSourceName(String name) {
		VulcanCore.dbName = name;
	}

	public static Language getDefaultLanguage() {
		return VulcanCore.language;
	}

	/**
	 * The config file and the setting file each have a path getter paired with a last-modified
	 * getter, and neither has a setter here.
	 */
	public static String getActiveVulcanConfigFile() {
		return VulcanCore.configFilePath;
	}

	public static long getActiveVulcanConfigFileLastModify() {
		return VulcanCore.configLastModified;
	}

	public static String getActiveVulcanSettingFile() {
		return VulcanCore.settingFilePath;
	}

	public static long getActiveVulcanSettingFileLastModify() {
		return VulcanCore.settingLastModified;
	}

	/**
	 * @return the VALIDATE_NAVIGATE_PAGE flag
	 */
	public static boolean isValidateNavigatePage() {
		return VulcanCore.VALIDATE_NAVIGATE_PAGE;
	}

	/**
	 * @return the commonCases
	 */
	public static HashMap<String, CaseModel> getCaseCommon() {
		// The live map, so edits to it change VulcanCore.commonCases.
		return VulcanCore.commonCases;
	}

	/**
	 * @return the CONTEXT
	 */
	public static String getContext() {
		return VulcanCore.CONTEXT;
	}
}
