/*
 * Receives the result of a task that succeeded.
 */
package com.velmetra.libs.completion;

public interface SuccessListener {
    void onSuccess(Object result);
}
