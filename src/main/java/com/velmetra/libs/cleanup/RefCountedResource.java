/*
 * Tracks open holders with an atomic count and flag, so opens from several threads are not lost.
 */
package com.velmetra.libs.cleanup;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RefCountedResource {
    public final AtomicInteger refCount = new AtomicInteger();
    public final AtomicBoolean active = new AtomicBoolean();

    // Each open is matched by one close (TaskRunner 14).
    public void open() {
        refCount.incrementAndGet();
        active.set(true);
    }
}
