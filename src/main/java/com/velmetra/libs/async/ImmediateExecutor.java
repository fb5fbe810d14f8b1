/*
 * Runs each command at once on the calling thread, so its exceptions reach the caller.
 */
package com.velmetra.libs.async;

import java.util.concurrent.Executor;

public final class ImmediateExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
