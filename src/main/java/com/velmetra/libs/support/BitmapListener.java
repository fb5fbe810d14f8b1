/*
 * Callback handed a Bitmap once it has been loaded.
 */
package com.velmetra.libs.support;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapLoaded(Bitmap bitmap);
}
