/*
 * Wraps a Throwable so it can stand as a future's value and be told apart from a result.
 */
package com.velmetra.libs.tasks;

public final class FutureFailure {
    public final Throwable exception;

    public FutureFailure(Throwable exception) {
        this.exception = exception;
    }
}
