/*
 * Lazily created process-wide prompt state; getInstance is synchronized, so concurrent first calls
 * share one instance.
 */
package com.velmetra.libs.download;

import android.content.Context;

public final class DownloadPrompt {
    private static DownloadPrompt instance;
    public boolean visible;

    public static synchronized DownloadPrompt getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadPrompt();
        }
        return instance;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
