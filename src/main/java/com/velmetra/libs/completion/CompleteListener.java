/*
 * Notified with the task once it completes, whatever the outcome.
 */
package com.velmetra.libs.completion;

public interface CompleteListener {
    void onComplete(TaskResult task);
}
