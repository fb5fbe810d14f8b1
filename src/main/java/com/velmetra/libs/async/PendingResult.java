/*
 * Holds a single outcome and the entries waiting for it. complete records the outcome under the
 * task's lock. notifyListeners then drains the queue outside that lock and fires each entry with
 * this task. Adding an entry also calls notifyListeners, so an entry added after completion fires
 * at once, on the thread that added it. Each entry decides in fire whether the outcome concerns it
 * and which executor runs its work.
 */
package com.velmetra.libs.async;

import com.velmetra.libs.apicommon.Checks;
import com.velmetra.libs.callbacks.TaskContinuation;
import com.velmetra.libs.completion.CompleteListener;
import com.velmetra.libs.completion.ListenerEntry;
import com.velmetra.libs.completion.SuccessListener;
import com.velmetra.libs.completion.TaskResult;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/** A task that completes once, with a result, an exception or a cancel. */
public class PendingResult implements TaskResult {
    /** A queued listener; fire runs it on its executor if it wants the task's outcome. */
    public interface Entry {
        void fire(PendingResult task);
    }

    /**
     * Guarded by its own monitor, which notifyListeners also takes while draining.
     */
    public static final class ListenerQueue {
        private final ArrayList<Entry> entries = new ArrayList<>();

        public synchronized void enqueue(Entry entry) {
            entries.add(entry);
        }
    }

    public final ListenerQueue listenerQueue = new ListenerQueue();
    /**
     * Set only inside complete and never reset, which is what limits a task to one outcome.
     */
    private boolean complete;
    private boolean canceled;
    private Object result;
    private Exception exception;

    /**
     * Checks in this order: incomplete, then canceled, then failed; a failure comes back wrapped
     * in TaskExecutionException with the original exception as cause.
     */
    @Override
    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (canceled) {
            throw new CancellationException("Task is already canceled");
        }
        if (exception != null) {
            throw new TaskExecutionException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized boolean isSuccessful() {
        return complete && !canceled && exception == null;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public void setResult(Object result) {
        complete(result, null, false);
    }

    public void setException(Exception exception) {
        // A null exception throws NullPointerException here and leaves the task incomplete.
        complete(null, Checks.checkNotNull(exception), false);
    }

    public void cancel() {
        complete(null, null, true);
    }

    private void complete(Object result, Exception exception, boolean canceled) {
        synchronized (this) {
            // A second completion of any kind throws, for example cancel after setResult.
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
        }
        // Entries are fired outside the task's lock, on the thread that completed it.
        notifyListeners();
    }

    public void addSuccessListener(Executor executor, SuccessListener listener) {
        add(new ListenerEntry(executor, listener, true));
    }

    public void addFailureListener(Executor executor, FailureListener listener) {
        add(new ContinuationListener(executor, listener));
    }

    public void addOnCompleteListener(Executor executor, CompleteListener listener) {
        add(new ListenerEntry(executor, listener, false));
    }

    /** Returns a task that completes like the continuation's task once this one succeeds. */
    public PendingResult onSuccessTask(Executor executor, TaskContinuation continuation) {
        ContinuationListener entry = new ContinuationListener(executor, continuation);
        add(entry);
        // A continuation entry's listener is always the PendingResult created in its constructor.
        return (PendingResult) entry.listener;
    }

    private void add(Entry entry) {
        listenerQueue.enqueue(entry);
        notifyListeners();
    }

    /** Runs and drops the queued entries once the task is complete. */
    public void notifyListeners() {
        synchronized (this) {
            // Before completion, entries stay queued; the completion, or the next add after it,
            // fires them.
            if (!complete) {
                return;
            }
        }
        ArrayList<Entry> ready;
        // Copying and clearing under the queue's lock hands each entry to exactly one drain, even
        // when two threads notify at the same time.
        synchronized (listenerQueue) {
            ready = new ArrayList<>(listenerQueue.entries);
            listenerQueue.entries.clear();
        }
        for (Entry entry : ready) {
            entry.fire(this);
        }
    }
}
