/*
 * Holds the view an image is meant for.
 */
package com.velmetra.libs.image;

import android.view.View;

public class ImageTarget {
    public View view;
}
