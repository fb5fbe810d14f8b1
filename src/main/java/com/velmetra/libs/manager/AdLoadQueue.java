/*
 * Process-wide queue, created eagerly, that hands AdLoadTask jobs to one background worker.
 */
package com.velmetra.libs.manager;

import com.velmetra.libs.adview.AdLoadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdLoadQueue {
    private static final AdLoadQueue INSTANCE = new AdLoadQueue();
    // One worker thread: queued tasks run in order, off the main thread.
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static AdLoadQueue getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; the task runs later, after every task enqueued before it.
     */
    public void enqueue(AdLoadTask task) {
        executor.execute(task);
    }
}
