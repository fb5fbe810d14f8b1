/*
 * One daemon thread runs submitted tasks one at a time, in submission order; because it is a
 * daemon, it never keeps the process alive.
 */
package com.velmetra.libs.cleanup;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public enum BackgroundExecutor implements Executor {
    INSTANCE;

    private final Executor executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "background");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
