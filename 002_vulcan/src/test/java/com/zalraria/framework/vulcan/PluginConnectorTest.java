/*
 * Checks that the static connector methods change the same registries VulcanCore reads at run
 * time: the pre-process list loaded from a temporary vulcan.xml, the page and service maps, and
 * the skeleton schedule task list. The steps build on each other. The file must be loaded before
 * 'b' is added and 'a' removed, and the schedule is cleared only after the task is checked.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.skeleton.SkeletonScheduleEngine;
import com.zalraria.framework.vulcan.define.PageModel;
import com.zalraria.framework.vulcan.define.ServiceModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The connector reads and changes the core's registries and the schedule at run time. */
class PluginConnectorTest {

	@Test
	void registriesAndScheduleChangeThroughTheConnector(@TempDir Path dir) throws Exception {
		Path xml = dir.resolve("vulcan.xml");
		Files.writeString(xml, "<vulcan><service-pre-process><process name=\"a\"/></service-pre-process></vulcan>");
		// The test relies on LoadSetting leaving only the file's 'a' in the pre-process list, so
		// that the list after the add is exactly [a, b].
		VulcanCore.LoadSetting(xml.toString());
		VulcanCorePluginConnector.addPreProcessServiceModel("b");
		// getServiceMapping takes the XML section name and gives back the pre-process list as a
		// ServiceModel, with the file entry first and the added 'b' after it.
		assertEquals(Arrays.asList("a", "b"), VulcanCorePluginConnector.getServiceMapping("service-pre-process").PROCESS);
		assertTrue(VulcanCorePluginConnector.removePreProcessServiceModel("a"));
		// Removing 'a' from [a, b] leaves one entry, 'b'.
		assertEquals(1, VulcanCorePluginConnector.getSizePreProcessServiceModel());
		assertEquals(xml.toString(), VulcanCorePluginConnector.getActiveVulcanSettingFile());

		VulcanCorePluginConnector.addPageMapping(new PageModel("/p.service", "p"));
		VulcanCorePluginConnector.addServiceMapping(new ServiceModel("p", "x"));
		assertEquals("p", VulcanCore.pages.get("/p.service").service);
		assertEquals(Arrays.asList("x"), VulcanCore.services.get("p").PROCESS);
		// removePageMapping returns the removed PageModel, so its service can be checked before
		// the lookup on the next line confirms the entry is gone.
		assertEquals("p", VulcanCorePluginConnector.removePageMapping("/p.service").service);
		assertNull(VulcanCorePluginConnector.getPageMapping().get("/p.service"));

		VulcanCorePluginConnector connector = new VulcanCorePluginConnector();
		// The duration string "10m" is expected to become 600000 ms, that is 10 × 60 × 1000.
		connector.addScheduleTask("task", new ArrayList<String>(Arrays.asList("DeleteSession")), "10m", null, "true");
		assertEquals(600000, SkeletonScheduleEngine.SCHEDULE_TASK_LIST.get("task").TASK.duration);
		// Clearing the tasks is expected to empty the task list and also stop the engine, as the
		// two asserts below check.
		connector.clearScheduleTask();
		assertTrue(SkeletonScheduleEngine.SCHEDULE_TASK_LIST.isEmpty());
		assertFalse(SkeletonScheduleEngine.isRunning);
	}
}
