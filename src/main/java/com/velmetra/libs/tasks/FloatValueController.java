/*
 * Base for a float value with a shared lock object and an atomic updating flag; subclasses supply
 * refresh and apply.
 */
package com.velmetra.libs.tasks;

import java.util.concurrent.atomic.AtomicBoolean;

/** Holds the latest float value; the caller defines how it is refreshed and applied. */
public abstract class FloatValueController {
    public final Object lock = new Object();
    public final AtomicBoolean updating = new AtomicBoolean();
    public float value;

    public abstract void refresh(boolean animate);

    public abstract void apply(Object request, Object handle, Float value, Object options);
}
