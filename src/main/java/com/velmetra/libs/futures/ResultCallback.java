/*
 * Callback for either a result or the failure of an operation.
 */
package com.velmetra.libs.futures;

public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Throwable failure);
}
