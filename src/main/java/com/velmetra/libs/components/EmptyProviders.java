/*
 * A shared provider that always returns null.
 */
package com.velmetra.libs.components;

import com.velmetra.libs.inject.ValueProvider;

public final class EmptyProviders {
    public static final ValueProvider EMPTY = () -> null;
}
