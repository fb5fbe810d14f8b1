/*
 * Two volatile flags shared between threads; finish only ever sets finished to true.
 */
package com.velmetra.libs.player;

public class PlaybackController {
    public volatile boolean preloaded;
    public volatile boolean finished;

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public void finish() {
        finished = true;
    }
}
