/*
 * Small string helpers.
 */
package com.velmetra.libs.text;

public final class StringHelper {
    public static String join(String... parts) {
        return String.join("", parts);
    }

    // Drops count chars from the end and start chars from the front.
    public static String trimEnd(int count, int start, String s) {
        // Example: trimEnd(2, 1, "abcdef") gives bcd.
        return s.substring(start, s.length() - count);
    }
}
