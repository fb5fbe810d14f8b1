/*
 * Read access to a finished task's result.
 */
package com.velmetra.libs.completion;

public interface TaskResult {
    Object getResult();
}
