/*
 * Pairs a load request with the bitmap it produced.
 */
package com.velmetra.libs.imageload;

import android.graphics.Bitmap;

import com.velmetra.libs.loading.LoadRequest;

public class BitmapResult {
    public LoadRequest request;
    public Bitmap bitmap;
}
