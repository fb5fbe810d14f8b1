/*
 * Single-method callback that takes the ValueProvider once it becomes available.
 */
package com.velmetra.libs.components;

import com.velmetra.libs.inject.ValueProvider;

/** Held by a DeferredProvider until its provider is set, then handed that provider. */
public interface DeferredHandler {
    void handle(ValueProvider provider);
}
