/*
 * Turns a barcode-format bitmask into a list of single-bit flags.
 */
package com.velmetra.libs.barcode;

import java.util.ArrayList;
import java.util.List;

public final class OptionsMapper {
    // Splits the format bitmask into its single format flags, lowest first.
    public static List<Integer> convert(int formats) {
        List<Integer> list = new ArrayList<>();
        // The bit shifts out to 0 after 32 steps, so the sign bit is covered too; for example, 10
        // gives [2, 8] and 0 gives an empty list.
        for (int bit = 1; bit != 0; bit <<= 1) {
            if ((formats & bit) != 0) {
                list.add(bit);
            }
        }
        return list;
    }
}
