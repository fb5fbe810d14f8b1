/*
 * Queue entry for PendingResult's success and complete listeners; fire chooses what to hand the
 * executor based on the listener's kind.
 */
package com.velmetra.libs.completion;

import com.velmetra.libs.async.PendingResult;
import com.velmetra.libs.tasks.TaskRunnable;

import java.util.concurrent.Executor;

/** A complete listener, or a success listener that hears only a successful task. */
public final class ListenerEntry implements PendingResult.Entry {
    public final Object lock = new Object();
    public final Object listener;
    private final Executor executor;
    private final boolean successOnly;

    public ListenerEntry(Executor executor, Object listener, boolean successOnly) {
        this.executor = executor;
        this.listener = listener;
        this.successOnly = successOnly;
    }

    @Override
    public void fire(PendingResult task) {
        // A complete listener is handed every outcome, cancel and failure included.
        if (!successOnly) {
            executor.execute(new TaskRunnable(15, task, this));
        } else if (task.isSuccessful()) {
            executor.execute(new TaskRunnable(16, task, this));
        }
    }
}
