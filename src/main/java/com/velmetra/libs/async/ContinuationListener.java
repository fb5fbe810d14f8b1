/*
 * Adapts failure listeners, cancel listeners and continuations to PendingResult's entry queue.
 * fire looks at the kind to decide whether the finished task concerns this entry and where its
 * work runs. Failure and cancel entries hand work to the executor only for their own outcome. A
 * continuation uses the executor only on success and passes a cancel or failure straight on to its
 * own result task. The listener methods exist so that this result task can be completed through
 * them.
 */
package com.velmetra.libs.async;

import com.velmetra.libs.callbacks.TaskContinuation;
import com.velmetra.libs.completion.SuccessListener;
import com.velmetra.libs.futures.TaskRunner;

import java.util.concurrent.Executor;

/**
 * A failure entry (callback is its lock, listener a FailureListener), a cancel entry (callback is
 * its lock, listener a CancelCallback) or a continuation (callback is the TaskContinuation,
 * listener its own result task, which the listener methods below complete).
 */
public final class ContinuationListener implements PendingResult.Entry, SuccessListener, FailureListener, CancelCallback {
    public final Object callback;
    public final Object listener;
    private final Executor executor;
    // 16: failure entry, 17: continuation, 0: cancel entry (a continuation is all three listeners)
    private final int kind;

    public ContinuationListener(Executor executor, FailureListener listener) {
        this(executor, new Object(), listener, 16);
    }

    public ContinuationListener(Executor executor, CancelCallback listener) {
        this(executor, new Object(), listener, 0);
    }

    /**
     * The new PendingResult made here is the task that onSuccessTask returns to its caller.
     */
    public ContinuationListener(Executor executor, TaskContinuation continuation) {
        this(executor, continuation, new PendingResult(), 17);
    }

    private ContinuationListener(Executor executor, Object callback, Object listener, int kind) {
        this.executor = executor;
        this.callback = callback;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void fire(PendingResult task) {
        if (kind == 17) {
            if (task.isSuccessful()) {
                executor.execute(new TaskRunner(17, task, this));
            } else if (task.isCanceled()) {
                onCanceled();
            } else {
                onFailure(task.getException());
            }
        } else if (kind == 16) {
            // A canceled task has no exception, so a failure entry stays silent on cancel.
            if (task.getException() != null) {
                executor.execute(new TaskRunner(16, task, this));
            }
        } else if (task.isCanceled()) {
            executor.execute(() -> {
                synchronized (callback) {
                    ((CancelCallback) listener).onCanceled();
                }
            });
        }
    }

    @Override
    public void onSuccess(Object result) {
        ((PendingResult) listener).setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        ((PendingResult) listener).setException(exception);
    }

    @Override
    public void onCanceled() {
        ((PendingResult) listener).cancel();
    }
}
