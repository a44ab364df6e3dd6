package com.zalraria.framework.vulcan.statebuffer;

import com.zalraria.framework.skeleton.SkeletonEngine;
import com.zalraria.framework.skeleton.define.SkeletonException;
import com.zalraria.framework.vulcan.VulcanCore;
import com.zalraria.framework.vulcan.VulcanCorePluginConnector;

import java.util.HashMap;

/**
 * Runs state buffer jobs for a session on threads of their own. The result or exception of a job
 * is kept for that session and job until it is read, so a later request can pick it up.
 */
public class StateBufferEngine {

	/** Number of jobs started and not yet finished. */
	public static int TASK_COUNT = 0;

	/** Jobs keyed by session id and job name. */
	private static HashMap<String, Task> tasks = new HashMap<String, Task>();

	/**
	 * Starts the job named in the state buffer list (by @StateBuffer name, or ".SimpleName" for a
	 * StateBufferInterface class). An unknown job is a SkeletonException.
	 */
	public void addTask(String sessionId, String job, HashMap<String, Object> params) throws SkeletonException {
		String className = VulcanCorePluginConnector.getStateBufferList().get(job);
		if (className == null) {
			throw new SkeletonException("Cannot find StateBuffer '" + job + "'");
		}
		Object buffer = SkeletonEngine.getClassFromString(className);
		if (!(buffer instanceof StateBufferInterface)) {
			throw new SkeletonException("Cannot create StateBuffer '" + job + "' (" + className + ")");
		}
		Task task = new Task((StateBufferInterface) buffer, params);
		synchronized (tasks) {
			tasks.put(key(sessionId, job), task);
			TASK_COUNT++;
		}
		VulcanCore.log.debug("[StateBuffer] Start '" + job + "' for session " + sessionId);
		task.start();
	}

	public boolean isFinish(String sessionId, String job) {
		Task task;
		synchronized (tasks) {
			task = tasks.get(key(sessionId, job));
		}
		return task != null && task.finished;
	}

	/**
	 * The result of a job that succeeded, which is then forgotten; null while it runs, when it
	 * failed (the job stays until its exception is read) or when there is no such job.
	 */
	public HashMap<String, Object> getResult(String sessionId, String job) {
		Task task = take(sessionId, job, false);
		return task == null ? null : task.result;
	}

	/**
	 * The exception of a finished job that failed, which is then forgotten; null otherwise.
	 */
	public Exception getException(String sessionId, String job) {
		Task task = take(sessionId, job, true);
		return task == null ? null : task.exception;
	}

	private Task take(String sessionId, String job, boolean failed) {
		synchronized (tasks) {
			Task task = tasks.get(key(sessionId, job));
			if (task == null || !task.finished || failed != (task.exception != null)) {
				return null;
			}
			return tasks.remove(key(sessionId, job));
		}
	}

	private static String key(String sessionId, String job) {
		return sessionId + ":" + job;
	}

	private static class Task extends Thread {

		private StateBufferInterface buffer;
		private HashMap<String, Object> params;
		private volatile boolean finished = false;
		private HashMap<String, Object> result = null;
		private Exception exception = null;

		Task(StateBufferInterface buffer, HashMap<String, Object> params) {
			this.buffer = buffer;
			this.params = params;
		}

		@Override
		public void run() {
			try {
				result = buffer.execute(params);
			} catch (Exception ex) {
				VulcanCore.log.error("[StateBuffer] " + buffer.getClass().getName() + " error", ex);
				exception = ex;
			} finally {
				synchronized (tasks) {
					TASK_COUNT--;
				}
				finished = true;
			}
		}
	}
}
