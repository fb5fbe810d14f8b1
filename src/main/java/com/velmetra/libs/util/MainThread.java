/*
 * Queues a Runnable on the main looper from any thread.
 */
package com.velmetra.libs.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
