/*
 * Writes bytes to a path, creating or truncating the file, and closes it even when the write
 * fails.
 */
package com.velmetra.libs.tasks;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ReportWriter {
    private ReportWriter() {
    }

    public static void write(String path, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
