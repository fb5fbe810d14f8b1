/*
 * A view that can detach itself: release flags it and removes it from a ViewGroup parent.
 */
package com.velmetra.libs.anim;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AnimatedAdView extends View {
    public boolean released;

    public AnimatedAdView(Context context) {
        super(context);
    }

    // Takes the view off its parent so it can be collected.
    public void release() {
        released = true;
        // Without a ViewGroup parent only the flag changes, so a repeated call does nothing more.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
