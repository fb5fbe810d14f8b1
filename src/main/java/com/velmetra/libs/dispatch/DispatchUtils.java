/*
 * Forwards to a Dispatcher, wrapping a plain Runnable as a DispatchEvent through a method
 * reference.
 */
package com.velmetra.libs.dispatch;

public final class DispatchUtils {
    private DispatchUtils() {
    }

    public static boolean isDispatchNeeded(Dispatcher dispatcher, Object context) {
        return dispatcher.isDispatchNeeded();
    }

    public static void dispatch(Dispatcher dispatcher, Object context, Runnable task) {
        dispatcher.dispatch(task::run);
    }
}
