/*
 * A splash ad frame that stays hidden from construction until onImageReady shows it; skipView,
 * renderListener and controller are set by other code.
 */
package com.velmetra.libs.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.velmetra.libs.listener.AdRenderListener;

public class SplashAdView extends FrameLayout {
    public final Context context;
    public View skipView;
    public AdRenderListener renderListener;
    public AdController controller;

    public SplashAdView(Context context) {
        super(context);
        this.context = context;
        // Hidden until its image is ready.
        setVisibility(GONE);
    }

    /**
     * Static and takes the view as an argument; call it on the main thread, like any view change.
     */
    public static void onImageReady(SplashAdView view) {
        view.setVisibility(VISIBLE);
    }
}
