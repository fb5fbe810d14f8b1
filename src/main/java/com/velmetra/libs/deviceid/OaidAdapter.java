/*
 * Pairs a node payload with a target bitmap.
 */
package com.velmetra.libs.deviceid;

import android.graphics.Bitmap;

import com.velmetra.libs.structures.Node;

public class OaidAdapter {
    public Node payload;
    public Bitmap target;
}
