/*
 * Static logging under the fixed tag Logger, plus string resource lookup through a softly held
 * context that other code sets.
 */
package com.velmetra.libs.logging;

import android.content.Context;
import android.util.Log;

import java.lang.ref.SoftReference;

public final class Logger {
    private static final String TAG = "Logger";
    // Set by ProxyCacheServer (or any owner of an app context); read by getString.
    public static SoftReference<Context> contextRef;

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    // An empty string when no context is held (never set, or collected).
    public static String getString(int resId) {
        // The SoftReference lets the context be collected under memory pressure; get then returns
        // null and the empty string comes back, just as when contextRef was never set.
        Context context = contextRef != null ? contextRef.get() : null;
        return context != null ? context.getString(resId) : "";
    }
}
