package com.zalraria.framework.skeleton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The monitor thread reloads skeleton.xml once its time stamp changes, and restarts the schedule with its tasks. */
class MonitorThreadTest {

	@TempDir
	Path dir;

	private String setting(String sequenceBone, String duration, String secondTask) {
		return "<skeleton><sequence><bone name=\"" + sequenceBone + "\"/></sequence><schedule><task name=\"one\" duration=\""
				+ duration + "\" replay=\"true\"/><task name=\"" + secondTask + "\" duration=\"1s\" replay=\"true\"/></schedule></skeleton>";
	}

	/** Replaces skeleton.xml in one step, with a later time stamp, and waits until the schedule runs the given tasks again. */
	private void edit(File xml, String text, String... tasks) throws Exception {
		HashSet<SkeletonTaskThread> old = new HashSet<>(SkeletonScheduleEngine.SCHEDULE_TASK_LIST.values());
		Path next = dir.resolve("next.xml");
		Files.writeString(next, text);
		next.toFile().setLastModified(xml.lastModified() + 10000);
		Files.move(next, xml.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		long end = System.currentTimeMillis() + 20000;
		// The list is read only while the schedule runs, when the monitor does not change it.
		while (!(SkeletonScheduleEngine.isRunning && Collections.disjoint(old, SkeletonScheduleEngine.SCHEDULE_TASK_LIST.values()))
				&& System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(new HashSet<>(Arrays.asList(tasks)), SkeletonScheduleEngine.SCHEDULE_TASK_LIST.keySet());
		for (SkeletonTaskThread thread : old)
			assertTrue(thread.isSuccessStop);
	}

	@Test
	void anEditedSkeletonXmlIsReloadedOnceAndRestartsTheScheduleWithItsTasks() throws Exception {
		String base = dir.toString() + "/";
		Files.writeString(dir.resolve("skeleton.properties"),
				"LOG_PATH=" + base + "logs/\nCONFIG_PATH=" + base + "\nBONE_PACKAGE=com.zalraria.framework.skeleton.bones\n");
		File xml = dir.resolve("skeleton.xml").toFile();
		Files.writeString(xml.toPath(), setting("a", "1s", "two"));
		SkeletonEngine.initFramework(base);
		SkeletonEngine.loadSetting();
		SkeletonScheduleEngine.StartSchedule();
		SkeletonMonitorThread.WAITTING_TIME = 50;
		SkeletonMonitorThread monitor = new SkeletonMonitorThread();
		monitor.start();

		edit(xml, setting("b", "2s", "two"), "one", "two");
		assertEquals(Arrays.asList("b"), Environment.SEQUENCE);
		assertEquals(2000, SkeletonScheduleEngine.SCHEDULE_TASK_LIST.get("one").TASK.duration);
		// Once taken, the same time stamp is not reloaded again.
		Environment.SEQUENCE.clear();
		Thread.sleep(300);
		assertEquals(Arrays.asList(), Environment.SEQUENCE);

		edit(xml, setting("c", "2s", "three"), "one", "three");
		assertEquals(Arrays.asList("c"), Environment.SEQUENCE);
		assertTrue(monitor.isAlive());

		monitor.isRunning = false;
		monitor.join(1000);
		SkeletonScheduleEngine.StopSchedule();
		for (SkeletonTaskThread thread : SkeletonScheduleEngine.SCHEDULE_TASK_LIST.values())
			assertTrue(thread.isSuccessStop);
	}
}
