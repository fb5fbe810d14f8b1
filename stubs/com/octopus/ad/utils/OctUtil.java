// Plain stand-in for the outside ad SDK class of this name; not that code.
package com.octopus.ad.utils;

public class OctUtil {
    private static final OctUtil INSTANCE = new OctUtil();

    public static OctUtil a() {
        return INSTANCE;
    }

    public void d(int value) {
    }
}
