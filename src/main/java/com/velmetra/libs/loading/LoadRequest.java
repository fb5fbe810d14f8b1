/*
 * Mutable holder naming the ImageBinding a load should deliver into.
 */
package com.velmetra.libs.loading;

import com.velmetra.libs.adview.ImageBinding;

public class LoadRequest {
    public ImageBinding target;
}
