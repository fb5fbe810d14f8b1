/*
 * Callers implement dispatch; isDispatchNeeded defaults to true, so events go through dispatch
 * unless it is overridden.
 */
package com.velmetra.libs.dispatch;

/** Runs events somewhere (a thread pool, a looper...); supplied by the library's caller. */
public interface Dispatcher {
    void dispatch(DispatchEvent event);

    // A dispatcher that runs events inline can answer false, so a worker keeps its thread.
    default boolean isDispatchNeeded() {
        return true;
    }
}
