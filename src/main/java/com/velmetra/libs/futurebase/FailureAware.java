/*
 * Implemented by futures to expose their stored failure.
 */
package com.velmetra.libs.futurebase;

/** A future that can tell its failure without get(); null when it has none. */
public interface FailureAware {
    Throwable getFailure();
}
