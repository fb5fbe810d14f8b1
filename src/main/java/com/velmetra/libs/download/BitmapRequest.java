/*
 * Holds the listener that receives a requested bitmap.
 */
package com.velmetra.libs.download;

import com.velmetra.libs.support.BitmapListener;

public final class BitmapRequest {
    public final BitmapListener listener;

    public BitmapRequest(BitmapListener listener) {
        this.listener = listener;
    }
}
