/*
 * Holds picking options and ends a pick by passing a result, or an error code and message, to the
 * callback given at construction.
 */
package com.velmetra.libs.filepicker;

import android.content.Context;

public class PickerDelegate {
    public interface ResultCallback {
        void success(Object result);

        void error(String code, String message);
    }

    public final Context context;
    private final ResultCallback callback;
    public String type;
    public boolean compressImages;
    public int compressionQuality;
    public boolean loadToMemory;

    public PickerDelegate(Context context, String type, ResultCallback callback) {
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    /**
     * Passes the result on as it is, on the calling thread.
     */
    public void finishWithSuccess(Object result) {
        callback.success(result);
    }

    public void finishWithError(String code, String message) {
        callback.error(code, message);
    }
}
