/*
 * Records an ad's render state; onRenderFailed keeps only the latest failure message.
 */
package com.velmetra.libs.adview;

public class AdController {
    public boolean pendingCountdown;
    public boolean closed;
    public String failure;

    public void onRenderFailed(String message) {
        failure = message;
    }
}
