package com.zalraria.framework.skeleton;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J6: the monitor thread reloads the active setting file once its time stamp changes. */
class MonitorThreadTest {

	@TempDir
	Path dir;

	@Test
	void aChangedSettingFileIsReloadedOnce() throws Exception {
		Environment.BONE_PACKAGE = null;
		File xml = dir.resolve("skeleton.xml").toFile();
		Files.writeString(xml.toPath(), "<skeleton><sequence><bone name=\"a\"/></sequence></skeleton>");
		Environment.ACTIVE_SETTING_FILE = xml.getAbsolutePath();
		Environment.ACTIVE_SETTING_LAST_MODIFY = xml.lastModified();
		SkeletonMonitorThread.WAITTING_TIME = 50;
		SkeletonMonitorThread monitor = new SkeletonMonitorThread();
		monitor.start();
		Thread.sleep(200);
		assertEquals(Arrays.asList(), Environment.SEQUENCE);

		xml.setLastModified(xml.lastModified() - 10000);
		Thread.sleep(300);
		assertEquals(Arrays.asList("a"), Environment.SEQUENCE);
		assertEquals(xml.lastModified(), Environment.ACTIVE_SETTING_LAST_MODIFY);

		// Once taken, the same time stamp is not reloaded again.
		Environment.SEQUENCE.clear();
		Thread.sleep(300);
		monitor.isRunning = false;
		assertEquals(Arrays.asList(), Environment.SEQUENCE);
	}
}
