/*
 * One-shot result slot: the first non-null set wins and wakes every thread blocked in get.
 */
package com.velmetra.libs.tasks;

import java.util.concurrent.ExecutionException;

/** Done once value is set: the result, or a FutureFailure. */
public class BaseResultFuture implements ResultFuture {
    public volatile Object value;

    public synchronized void set(Object value) {
        // Later sets, and set(null), have no effect, so null can never be a result.
        if (this.value == null) {
            this.value = value;
            notifyAll();
        }
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        // A loop rather than one wait, so a spurious wakeup checks the value again.
        while (value == null) {
            wait();
        }
        if (value instanceof FutureFailure) {
            throw new ExecutionException(((FutureFailure) value).exception);
        }
        return value;
    }
}
