/*
 * Reports a failure to the current thread's uncaught-exception handler, which falls back to the
 * thread's group when none was set.
 */
package com.velmetra.libs.coroutines;

public final class ExceptionHandling {
    private ExceptionHandling() {
    }

    /** Hands a failure to the current thread's uncaught-exception handler. */
    public static void handleException(Object context, Throwable e) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
    }
}
