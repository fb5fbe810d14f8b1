/*
 * Checked exception carrying a message and the failure that caused it.
 */
package com.velmetra.libs.mlkit;

public class MlTaskException extends Exception {
    public MlTaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
