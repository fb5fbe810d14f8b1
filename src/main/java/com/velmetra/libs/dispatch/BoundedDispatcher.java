/*
 * Limits how many workers run at once on the given dispatcher. dispatch queues the task and starts
 * a worker only while the count is under the limit, and each worker keeps taking tasks through
 * nextTask until the queue is empty. The count changes only under workerLock, so nextTask's empty
 * check and dispatch's limit check see each other's effects.
 */
package com.velmetra.libs.dispatch;

import com.velmetra.libs.tasks.TaskRunnable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/** Runs queued tasks on an underlying dispatcher with at most limit workers at once. */
public final class BoundedDispatcher {
    /**
     * Works by reflection on the volatile int field named runningWorkers; renaming that field or
     * changing its type breaks class loading.
     */
    public static final AtomicIntegerFieldUpdater<BoundedDispatcher> RUNNING_WORKERS =
            AtomicIntegerFieldUpdater.newUpdater(BoundedDispatcher.class, "runningWorkers");

    public final Dispatcher dispatcher;
    public final Object workerLock = new Object();
    public volatile int runningWorkers;
    private final int limit;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public BoundedDispatcher(Dispatcher dispatcher, int limit) {
        this.dispatcher = dispatcher;
        this.limit = limit;
    }

    public void dispatch(Runnable task) {
        queue.add(task);
        synchronized (workerLock) {
            // For example, with limit 2 and 2 workers running, the task just waits in the queue
            // for a running worker.
            if (runningWorkers >= limit) {
                return;
            }
            RUNNING_WORKERS.incrementAndGet(this);
        }
        // May take an older task than the one just added, keeping first-in-first-out order; null
        // means other workers already took everything and this slot was freed.
        Runnable first = nextTask();
        if (first != null) {
            DispatchUtils.dispatch(dispatcher, this, new TaskRunnable(1, first, this));
        }
    }

    /** The next queued task, or null after giving up this worker's slot when the queue is empty. */
    public Runnable nextTask() {
        while (true) {
            Runnable next = queue.poll();
            if (next != null) {
                return next;
            }
            synchronized (workerLock) {
                RUNNING_WORKERS.decrementAndGet(this);
                // A task queued after the poll but before the decrement would be left without a worker.
                if (queue.isEmpty()) {
                    return null;
                }
                RUNNING_WORKERS.incrementAndGet(this);
            }
        }
    }
}
