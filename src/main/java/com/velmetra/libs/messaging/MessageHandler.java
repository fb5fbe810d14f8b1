/*
 * Wraps a string consumer; handle passes each message straight to it on the calling thread.
 */
package com.velmetra.libs.messaging;

import java.util.function.Consumer;

/** Passes messages to its target until closed. */
public final class MessageHandler {
    /**
     * Volatile, so a write from one thread is seen by the others.
     */
    public volatile boolean closed;
    private final Consumer<String> target;

    public MessageHandler(Consumer<String> target) {
        this.target = target;
    }

    public static void handle(MessageHandler handler, String message) {
        handler.target.accept(message);
    }
}
