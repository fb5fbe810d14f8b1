/*
 * Joins two strings; a null operand appears as the text null.
 */
package com.velmetra.libs.strings;

public final class StringConcat {
    public static String concat(String a, String b) {
        return a + b;
    }
}
