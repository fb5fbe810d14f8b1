/*
 * Holds a controller and three untyped values named like the parameters of its apply, with a hook
 * the subclass fills for failures.
 */
package com.velmetra.libs.tasks;

/** Made by the caller: where a float result is applied, and who hears a failure. */
public abstract class FloatValueCallback {
    public final FloatValueController controller;
    public final Object request;
    public final Object handle;
    public final Object options;

    public FloatValueCallback(FloatValueController controller, Object request, Object handle, Object options) {
        this.controller = controller;
        this.request = request;
        this.handle = handle;
        this.options = options;
    }

    public abstract void onFailure(Throwable failure);
}
