package com.velmetra.libs.adview;

public class AdController {
    public boolean pendingCountdown;
    public boolean closed;
    public String failure;

    // A render failure ends the ad, so no further load is queued for it.
    public void onRenderFailed(String message) {
        failure = message;
        closed = true;
    }
}
