/*
 * Called when a task is canceled, as by a ContinuationListener cancel entry.
 */
package com.velmetra.libs.async;

public interface CancelCallback {
    void onCanceled();
}
