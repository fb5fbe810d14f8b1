/*
 * Callback told, with an int code, when rendering an ad fails.
 */
package com.velmetra.libs.listener;

public interface AdRenderListener {
    void onAdRenderFailed(int code);
}
