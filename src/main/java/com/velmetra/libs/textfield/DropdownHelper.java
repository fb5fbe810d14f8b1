/*
 * Holds the DropdownMenuDelegate it works with.
 */
package com.velmetra.libs.textfield;

public class DropdownHelper {
    public final DropdownMenuDelegate delegate;

    public DropdownHelper(DropdownMenuDelegate delegate) {
        this.delegate = delegate;
    }
}
