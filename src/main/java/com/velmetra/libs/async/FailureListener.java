/*
 * Receives the non-null exception of a task that failed.
 */
package com.velmetra.libs.async;

public interface FailureListener {
    void onFailure(Exception exception);
}
