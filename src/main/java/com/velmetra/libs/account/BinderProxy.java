/*
 * Wraps a binder from another process as an IAccountAccessor, so asBinder returns the same binder
 * it was built with, and keeps the descriptor used for calls through it.
 */
package com.velmetra.libs.account;

import android.os.IBinder;

/** An IAccountAccessor living in another process, reached through its binder. */
public final class BinderProxy implements IAccountAccessor {
    private final IBinder remote;
    // The interface token that calls through the binder start with.
    public final String descriptor;

    public BinderProxy(IBinder remote, String descriptor, int version) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
