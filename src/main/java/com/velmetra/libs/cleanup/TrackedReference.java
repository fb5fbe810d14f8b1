/*
 * Registers itself in its set when created; the set keeps the reference reachable, because a
 * reference collected before its referent would never be queued.
 */
package com.velmetra.libs.cleanup;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/** Sits in its tracked set until the cleaner takes it from the queue and runs its action. */
public final class TrackedReference extends PhantomReference<Object> {
    public final Set<TrackedReference> references;
    public final Runnable action;

    public TrackedReference(Object referent, ReferenceQueue<Object> queue, Set<TrackedReference> references,
            Runnable action) {
        // As with any phantom reference, get always returns null, so action can't reach the
        // referent.
        super(referent, queue);
        this.references = references;
        this.action = action;
        references.add(this);
    }
}
