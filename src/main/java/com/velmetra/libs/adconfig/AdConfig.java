/*
 * Holds one process-wide ad configuration; load reads serverUrl on each call, so a change applies
 * to the next request.
 */
package com.velmetra.libs.adconfig;

public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();
    // Address of the ad server; set by the caller.
    public String serverUrl;
    // How long after the request started a retry is still made, in ms; 0 means never.
    public int retryWindow;

    public static AdConfig getInstance() {
        return INSTANCE;
    }
}
