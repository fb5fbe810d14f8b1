/*
 * Keeps the builder's formats list itself, so later changes to that list show here too.
 */
package com.velmetra.libs.tasks;

import com.velmetra.libs.builders.OptionsBuilder;

import java.util.List;

public class ScannerOptions {
    public final List<Integer> formats;

    public ScannerOptions(OptionsBuilder builder) {
        this.formats = builder.formats;
    }
}
