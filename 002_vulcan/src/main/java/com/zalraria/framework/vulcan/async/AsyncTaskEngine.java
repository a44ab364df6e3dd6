/*
 * Runs each added task on its own thread and lets a caller block until every task has returned,
 * using pendingTaskCount guarded by this engine's monitor.
 */
package com.zalraria.framework.vulcan.async;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AsyncTaskEngine {

    private ArrayList<AsyncWorkerThread> workers = new ArrayList<AsyncWorkerThread>();

    /**
     * Incremented by addAsyncTask and decremented by AsyncWorkerThread after its task returns.
     */
    int pendingTaskCount = 0;

    public AsyncTaskEngine(Object context) {
    }

    public void addAsyncTask(AsyncTaskRunnable task,
            Object taskArgument) {
        AsyncWorkerThread newThread = new AsyncWorkerThread(this, task,
                taskArgument);
        workers.add(newThread);
        newThread.start();
        synchronized (this) {
            pendingTaskCount++;
        }
    }

    public void start() {
        // addAsyncTask has already started each worker: only one not yet started is started here.
        for (AsyncWorkerThread worker : workers) {
            if (worker.getState() == Thread.State.NEW) {
                worker.start();
            }
        }
    }

    /**
     * Returns once pendingTaskCount is zero, rechecking after each worker notify or every 50 ms;
     * an interrupt is logged and waiting continues.
     */
    public void waitTaskFinish() {
        while (true) {
            synchronized (this) {
                try {
                    wait(50);
                } catch (InterruptedException ex) {
                    Logger.getLogger(AsyncTaskEngine.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (pendingTaskCount == 0) {
                break;
            }
        }
    }
}
