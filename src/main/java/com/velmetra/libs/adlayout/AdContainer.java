/*
 * Holds the AdViewListener attached to an ad container.
 */
package com.velmetra.libs.adlayout;

import com.velmetra.libs.adview.AdViewListener;

public class AdContainer {
    public AdViewListener listener;
}
