/*
 * Unchecked wrapper that getResult throws around a failed task's exception.
 */
package com.velmetra.libs.async;

public class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Exception cause) {
        super(cause);
    }
}
