/*
 * Pairs a ConnectionStatus with an account accessor's binder; both are public and fixed once
 * built.
 */
package com.velmetra.libs.account;

import android.os.IBinder;

import com.velmetra.libs.apistatus.ConnectionStatus;

public final class AccountResolution {
    public final ConnectionStatus status;
    public final IBinder accessorBinder;

    public AccountResolution(ConnectionStatus status, IBinder accessorBinder) {
        this.status = status;
        this.accessorBinder = accessorBinder;
    }
}
