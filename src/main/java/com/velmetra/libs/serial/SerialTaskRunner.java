/*
 * Serial queue over another Executor: execute starts a chain only when nothing is active, and each
 * step hands the backing executor one wrapped task.
 */
package com.velmetra.libs.serial;

import com.velmetra.libs.tasks.TaskRunnable;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/** Runs the given tasks one at a time, in order, on the executor. */
public final class SerialTaskRunner implements Executor {
    public final AtomicReference<Thread> runningThread = new AtomicReference<>();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private boolean active;

    public SerialTaskRunner(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(task);
        // While a task is active, new tasks only queue; they run when scheduleNext is called
        // again.
        if (!active) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        Runnable task = tasks.poll();
        // An empty queue clears active, so the next execute starts a fresh chain.
        active = task != null;
        if (active) {
            // The wrapper gets this runner so scheduleNext can be called after the task; until it
            // is, active stays true and later tasks wait.
            executor.execute(new TaskRunnable(14, this, task));
        }
    }
}
