/*
 * Worker thread that runs one task with its argument, then, under the engine's monitor, decrements
 * its pending count and notifies, so waitTaskFinish can recheck.
 */
package com.zalraria.framework.vulcan.async;

public class AsyncWorkerThread extends Thread implements Runnable {

    private AsyncTaskRunnable task = null;

    private AsyncTaskEngine engine = null;

    private Object taskArgument = null;

    public AsyncWorkerThread(AsyncTaskEngine engine, AsyncTaskRunnable task,
            Object taskArgument) {
        this.task = task;
        this.taskArgument = taskArgument;
        this.engine = engine;
    }

    @Override
    public void run() {
        task.asyncTask(taskArgument);
        synchronized (engine) {
            engine.pendingTaskCount--;
            engine.notify();
        }
    }
}
