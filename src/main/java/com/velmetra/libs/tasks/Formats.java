/*
 * Lenient string formatting that knows only %s.
 */
package com.velmetra.libs.tasks;

public final class Formats {
    // Each %s takes the next argument; arguments left over are appended in brackets.
    public static String format(String template, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int i = 0;
        // Examples: ("x %s", 1, 2) gives x 1 [2]; ("a %s b %s", 1) gives a 1 b %s, with the unused
        // placeholder left as is.
        for (int at; i < args.length && (at = template.indexOf("%s", start)) >= 0; i++) {
            sb.append(template, start, at).append(args[i]);
            start = at + 2;
        }
        sb.append(template, start, template.length());
        if (i < args.length) {
            sb.append(" [").append(args[i++]);
            while (i < args.length) {
                sb.append(", ").append(args[i++]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
