/*
 * Builds TaskModel objects through a helper and checks how duration text becomes milliseconds and
 * how a replayed start date gives the next run date. The last test starts SkeletonTaskThread
 * objects directly and through the static SkeletonScheduleEngine, and checks that they stop.
 */
package com.zalraria.framework.skeleton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.skeleton.model.TaskModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.jupiter.api.Test;

/** Task durations and start dates, and the schedule engine starting and stopping its threads. */
class ScheduleTest {

	private static TaskModel task(String duration, String start, String replay) {
		// Every task is named "t" with an empty bone list; null arguments stand for attributes
		// that are absent.
		return new TaskModel("t", new ArrayList<String>(), duration, start, replay);
	}

	@Test
	void durationsAreReadInEveryUnit() {
		// Text without a unit is read as milliseconds; s, upper-case M, h and d scale it, e.g. 2d
		// is 2 x 86,400,000 = 172,800,000, and the unknown unit w gives 0.
		assertEquals(250, task("250", null, null).duration);
		assertEquals(3000, task("3s", null, null).duration);
		assertEquals(120000, task("2M", null, null).duration);
		assertEquals(3600000, task("1h", null, null).duration);
		assertEquals(172800000, task("2d", null, null).duration);
		assertEquals(0, task("2w", null, null).duration);
	}

	@Test
	void aReplayedStartDateMovesToTheNextDayWeekOrYear() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat(TaskModel.DATE_FORMAT);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -3);
		// Three days back plus one hour puts the time of day just after now, so start + 3 days is
		// the first future day and start + 7 days the first future week.
		start.add(Calendar.HOUR, 1);
		String startText = format.format(start.getTime());

		TaskModel daily = task("day", startText, "true");
		daily.getNextExecute();
		Calendar expected = (Calendar) start.clone();
		expected.add(Calendar.DATE, 3);
		// Dates are compared through DATE_FORMAT text, which drops milliseconds.
		assertEquals(format.format(expected.getTime()), format.format(daily.nextExecuteDate));

		TaskModel weekly = task("week", startText, "true");
		weekly.getNextExecute();
		expected.add(Calendar.DATE, 4);
		assertEquals(format.format(expected.getTime()), format.format(weekly.nextExecuteDate));

		TaskModel yearly = task("year", startText, "true");
		yearly.getNextExecute();
		expected = (Calendar) start.clone();
		expected.add(Calendar.YEAR, 1);
		assertEquals(format.format(expected.getTime()), format.format(yearly.nextExecuteDate));

		// Upper-case TRUE is expected to leave replay off, so no next date is computed.
		TaskModel once = task("day", startText, "TRUE");
		once.getNextExecute();
		assertFalse(once.replay);
		assertNull(once.nextExecuteDate);
	}

	@Test
	void aOneShotTaskInThePastEndsAtOnceAndTheEngineStopsItsTasks() throws Exception {
		// A start date in 2000 with no replay is expected to end the thread at once; join waits at
		// most 2 s.
		SkeletonTaskThread past = new SkeletonTaskThread(task(null, "01/01/2000 00:00:00", null));
		past.start();
		past.join(2000);
		assertTrue(past.isSuccessStop);

		SkeletonScheduleEngine.AddTask(task("1s", null, "true"));
		SkeletonScheduleEngine.StartSchedule();
		assertTrue(SkeletonScheduleEngine.isRunning);
		// StartSchedule is expected to make one thread per added task, keyed by the task name.
		SkeletonTaskThread thread = SkeletonScheduleEngine.SCHEDULE_TASK_LIST.get("t");
		assertTrue(thread.isAlive());
		long t = System.currentTimeMillis();
		SkeletonScheduleEngine.StopSchedule();
		assertFalse(SkeletonScheduleEngine.isRunning);
		assertTrue(thread.isSuccessStop);
		// StopSchedule must interrupt the waiting 1 s replay task and return within 5 s.
		assertTrue(System.currentTimeMillis() - t < 5000);
	}
}
