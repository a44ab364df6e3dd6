package com.zalraria.framework.vulcan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalraria.framework.vulcan.async.AsyncTaskEngine;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** Tasks run on their own threads and the caller waits for all of them. */
class AsyncTaskEngineTest {

	@Test
	void waitTaskFinishReturnsWhenEveryTaskHasRun() {
		AtomicInteger sum = new AtomicInteger();
		AsyncTaskEngine engine = new AsyncTaskEngine(null);
		for (int i = 1; i <= 5; i++) {
			engine.addAsyncTask(arg -> {
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
				sum.addAndGet((Integer) arg);
			}, i);
		}
		// The tasks already run: start leaves them be.
		engine.start();
		engine.waitTaskFinish();
		assertEquals(15, sum.get());
	}
}
