/*
 * Resolves the queued providers into a set once, under the object's lock; later calls return that
 * same set, and equal values collapse into one entry.
 */
package com.velmetra.libs.components;

import com.velmetra.libs.inject.ValueProvider;

import java.util.HashSet;
import java.util.Set;

/** Queues providers until resolved; from then on their values are kept in values. */
public final class LazyValueSet {
    public final Set<ValueProvider> pendingProviders = new HashSet<>();
    public Set<Object> values;

    public synchronized Set<Object> resolve() {
        if (values == null) {
            values = new HashSet<>();
            for (ValueProvider provider : pendingProviders) {
                values.add(provider.get());
            }
            pendingProviders.clear();
        }
        return values;
    }
}
