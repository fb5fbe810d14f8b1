/*
 * Links a SplashAdView with the ImageView that shows its image.
 */
package com.velmetra.libs.adview;

import android.widget.ImageView;

public class ImageBinding {
    public SplashAdView adView;
    public ImageView imageView;
}
