/*
 * File copying plus bookkeeping in the private file_cache preferences, whose keys carry the
 * prefixes path., flag. or registered.
 */
package com.velmetra.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

public final class FileCache {
    public static final Object LOCK = new Object();
    public static final Set<String> pendingKeys = new HashSet<>();
    public static final Set<String> activeKeys = new HashSet<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("file_cache", Context.MODE_PRIVATE);
    }

    public static File copyTo(File source, File dir, String key) throws IOException {
        dir.mkdirs();
        File target = new File(dir, key);
        // Copying a file onto itself is skipped; a different existing target is overwritten.
        if (!target.equals(source)) {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    // Valid when the copy saved for this file's key still exists with the same length.
    public static boolean isValid(Context context, File file) {
        // The key is the file's name, so a path saved by savePath matches only when its key equals
        // that name.
        String saved = prefs(context).getString("path." + file.getName(), null);
        // Example: a 2048-byte file whose saved path points at another 2048-byte file is valid; an
        // empty file, no saved path or a length mismatch is not.
        return saved != null && file.length() > 0 && new File(saved).length() == file.length();
    }

    public static void savePath(Context context, String key, String path) {
        // apply writes to disk in the background, but reads see the new value at once.
        prefs(context).edit().putString("path." + key, path).apply();
    }

    public static void setFlag(Context context, String key, boolean flag) {
        prefs(context).edit().putBoolean("flag." + key, flag).apply();
    }

    // Returns whether the path was not yet registered for the key.
    public static boolean registerPath(Context context, String key, String path) {
        SharedPreferences prefs = prefs(context);
        // A repeat call with the same path returns false without writing.
        if (path.equals(prefs.getString("registered." + key, null))) {
            return false;
        }
        prefs.edit().putString("registered." + key, path).apply();
        return true;
    }

    public static void delete(File file) {
        // listFiles gives null for a plain file, which ends the recursion; children go first
        // because a directory is deleted only once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
