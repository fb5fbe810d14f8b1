/*
 * Starts work on an executor and returns the task that the work completes.
 */
package com.velmetra.libs.async;

import com.velmetra.libs.tasks.TaskRunnable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class TaskExecutors {
    /**
     * Runs work inline on the caller's thread.
     */
    public static final ImmediateExecutor IMMEDIATE = new ImmediateExecutor();

    private TaskExecutors() {
    }

    // Runs the callable on the executor; its result or failure completes the returned task.
    public static PendingResult call(Executor executor, Callable<?> callable) {
        // The task exists before execute runs, so an inline executor can complete it before call
        // returns.
        CompletionSource source = new CompletionSource();
        executor.execute(new TaskRunnable(13, callable, source));
        return source.task;
    }
}
