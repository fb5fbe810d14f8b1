package com.velmetra.libs.account;

import android.os.IInterface;

/** Gives the remote service access to the signed-in account. */
public interface IAccountAccessor extends IInterface {
}
