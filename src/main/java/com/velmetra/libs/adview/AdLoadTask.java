/*
 * A Runnable that runs the given load action on whatever thread runs it, carrying an AdController
 * alongside.
 */
package com.velmetra.libs.adview;

public class AdLoadTask implements Runnable {
    public final AdController controller;
    private final Runnable load;

    public AdLoadTask(AdController controller, Runnable load) {
        this.controller = controller;
        this.load = load;
    }

    @Override
    public void run() {
        load.run();
    }
}
