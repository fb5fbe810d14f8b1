/*
 * Immutable description of a picked file, fixed at construction; the byte array is stored as
 * given, not copied.
 */
package com.velmetra.libs.filepicker;

import android.net.Uri;

public class PickedFile {
    public final String path;
    public final String name;
    public final Uri uri;
    public final long size;
    public final byte[] bytes;

    public PickedFile(String path, String name, Uri uri, long size, byte[] bytes) {
        this.path = path;
        this.name = name;
        this.uri = uri;
        this.size = size;
        this.bytes = bytes;
    }
}
