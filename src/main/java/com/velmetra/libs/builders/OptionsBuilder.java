/*
 * Carries a code and the format list built for it.
 */
package com.velmetra.libs.builders;

import java.util.List;

public class OptionsBuilder {
    public final int code;
    public List<Integer> formats;

    public OptionsBuilder(int code) {
        this.code = code;
    }
}
