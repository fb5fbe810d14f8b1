/*
 * Holds a badge view and its label so both can be detached together, plus a dp-to-px helper.
 */
package com.velmetra.libs.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdBadgeOverlay {
    public View badgeView;
    public TextView labelView;

    public void remove() {
        // The view is detached only when its parent is a ViewGroup, but both fields are cleared
        // either way, so a second call does nothing.
        if (badgeView != null && badgeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) badgeView.getParent()).removeView(badgeView);
        }
        badgeView = null;
        labelView = null;
    }

    public static int dpToPx(AdBadgeOverlay overlay, Context context, int dp) {
        // Rounds to nearest, e.g. 4 dp at density 2.75 gives 11 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
