/*
 * Callbacks for an ad view's load state, change notices and attaching to a container.
 */
package com.velmetra.libs.adview;

import android.view.ViewGroup;

public interface AdViewListener {
    void setLoaded(boolean loaded);

    void notifyChanged();

    void attach(ViewGroup container);
}
