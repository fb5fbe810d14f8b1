/*
 * Owns a new PendingResult for a producer to complete, as in TaskExecutors.call.
 */
package com.velmetra.libs.async;

public class CompletionSource {
    public final PendingResult task = new PendingResult();
}
