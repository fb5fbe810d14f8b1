/*
 * Shared placeholder context; INSTANCE is the only instance.
 */
package com.velmetra.libs.context;

/** The context of work that has none of its own. */
public final class EmptyContext {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }
}
