/*
 * Holds the PlaybackController a preload result is meant for.
 */
package com.velmetra.libs.player;

public class PreloadCallback {
    public final PlaybackController player;

    public PreloadCallback(PlaybackController player) {
        this.player = player;
    }
}
