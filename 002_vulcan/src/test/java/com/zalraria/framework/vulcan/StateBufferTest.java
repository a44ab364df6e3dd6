/*
 * Starts two StateBufferEngine jobs for two session ids and reads their outcomes from new
 * processes with the same ids. A latch holds both jobs until the test has checked that they are
 * unfinished and counted. Once a job has finished, a result or exception is read by session id and
 * job name. After a result is read, the job no longer reports finished.
 */
package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.annotation.StateBuffer;
import com.zalraria.framework.vulcan.define.VulcanHashParameter;
import com.zalraria.framework.vulcan.statebuffer.StateBufferEngine;
import com.zalraria.framework.vulcan.statebuffer.StateBufferInterface;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

/** A state buffer job runs for the session on its own thread; a later process reads its outcome. */
class StateBufferTest {

	/**
	 * One count, so every job waits until the test calls countDown.
	 */
	static CountDownLatch release = new CountDownLatch(1);

	@StateBuffer("sum")
	public static class Sum implements StateBufferInterface {
		public HashMap<String, Object> execute(HashMap<String, Object> vprop) {
			try {
				release.await();
			} catch (InterruptedException ex) {
				throw new IllegalStateException(ex);
			}
			// The "s2" job passes no "a", so it ends with this exception instead of a result.
			if (vprop.get("a") == null) {
				throw new IllegalArgumentException("no a");
			}
			HashMap<String, Object> out = new HashMap<String, Object>();
			// With a = 41, the result "sum" is 42.
			out.put("sum", (Integer) vprop.get("a") + 1);
			return out;
		}
	}

	public static class Job extends VulcanProcess {
		/**
		 * SESSION_ID is set directly with no request. A later Job with the same id reads what an
		 * earlier one started.
		 */
		Job(String session) {
			SESSION_ID = session;
		}

		public String execute(VulcanHashParameter p) {
			return null;
		}
	}

	/**
	 * Polls at most 100 times, 20 ms apart, about 2 s. A timeout ends the loop quietly, and the
	 * asserts after it fail.
	 */
	private static void waitFor(Job job, String name) throws InterruptedException {
		for (int i = 0; i < 100 && !job.isStateBufferFinish(name); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	void aJobRunsInTheBackgroundAndItsResultIsKeptUntilRead() throws Exception {
		VulcanCorePluginConnector.getStateBufferList().put("sum", Sum.class.getName());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("a", 41);
		new Job("s1").CallStateBuffer("sum", params);
		new Job("s2").CallStateBuffer("sum", new HashMap<String, Object>());

		Job later = new Job("s1");
		assertFalse(later.isStateBufferFinish("sum"));
		assertNull(later.getStateBufferResult("sum"));
		// Both jobs are blocked on the latch, so both are counted.
		assertEquals(2, StateBufferEngine.TASK_COUNT);
		release.countDown();
		waitFor(later, "sum");
		assertNull(later.getStateBufferException("sum"));
		assertEquals(42, later.getStateBufferResult("sum").get("sum"));
		// The result was read on the line above, and afterwards the job is expected to no longer
		// report finished.
		assertFalse(later.isStateBufferFinish("sum"));

		Job failed = new Job("s2");
		waitFor(failed, "sum");
		assertNull(failed.getStateBufferResult("sum"));
		assertTrue(failed.getStateBufferException("sum") instanceof IllegalArgumentException);
		// Both jobs have ended, so the count is back to 0.
		assertEquals(0, StateBufferEngine.TASK_COUNT);
		// A name not in the state buffer list is expected to be refused.
		assertThrows(SkeletonException.class, () -> later.CallStateBuffer("unknown", params));
	}
}
