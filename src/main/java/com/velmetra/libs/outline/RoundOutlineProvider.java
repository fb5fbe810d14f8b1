/*
 * Clips a view to a rounded rectangle the size of the view, with a corner radius fixed in dp at
 * construction.
 */
package com.velmetra.libs.outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundOutlineProvider extends ViewOutlineProvider {
    private final int radiusDp;

    // kind picks the corner radius in steps of 4 dp (kind 1: the badge icon's 4 dp corners).
    public RoundOutlineProvider(Object owner, int kind) {
        this.radiusDp = kind * 4;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // dp becomes px at outline time, e.g. kind 2 gives 8 dp, which at density 2.0 is a 16 px
        // radius.
        float radius = radiusDp * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
