/*
 * A plain public field with no locking, read and written directly.
 */
package com.velmetra.libs.holders;

/** A mutable box for one value that a job reads later. */
public final class Holder {
    public Object value;
}
