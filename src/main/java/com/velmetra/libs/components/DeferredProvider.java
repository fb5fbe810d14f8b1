/*
 * get returns null until delegate is replaced; because delegate is volatile, readers on any thread
 * see the replacement at once.
 */
package com.velmetra.libs.components;

import com.velmetra.libs.inject.ValueProvider;

/** Answers nothing until its provider is set once (TaskRunner 5), then that provider's value. */
public final class DeferredProvider implements ValueProvider {
    public DeferredHandler handler;
    public volatile ValueProvider delegate = EmptyProviders.EMPTY;

    public DeferredProvider(DeferredHandler handler) {
        this.handler = handler;
    }

    @Override
    public Object get() {
        return delegate.get();
    }
}
