/*
 * Pairs a context with the AdViewListener for an image ad.
 */
package com.velmetra.libs.adview;

import android.content.Context;

public class ImageAdHolder {
    public Context context;
    public AdViewListener listener;
}
