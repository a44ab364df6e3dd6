/*
 * Task body run on a worker thread, receiving the argument given with the task.
 */
package com.zalraria.framework.vulcan.async;

public interface AsyncTaskRunnable {

    public void asyncTask(Object context);
}
