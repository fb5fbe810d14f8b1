/*
 * Helpers for files chosen through a content Uri: copying them into the app cache, JPEG
 * recompression, display-name lookup and reading a storage volume's path by reflection.
 */
package com.velmetra.libs.tasks;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import com.velmetra.libs.filepicker.PickedFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FilePickerUtils {
    // Returns the Uri of a JPEG copy at the given quality, or the original Uri if it can't be made.
    public static Uri compressImage(Context context, Uri uri, int quality) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode; compress then throws and the
            // catch hands back the original Uri.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            File file = File.createTempFile("IMG_", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                // Quality runs 0 to 100, as Bitmap.compress takes it.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return uri;
        }
    }

    // Copies the picked file into the cache dir for its path; null when it can't be read.
    public static PickedFile readFileInfo(Context context, Uri uri, boolean withData) {
        String name = getFileName(context, uri);
        File dir = new File(context.getCacheDir(), "file_picker");
        dir.mkdirs();
        // Copies are keyed by display name alone, so a later pick with the same name replaces the
        // earlier copy.
        File file = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // withData reads the copy back into memory; with false, bytes stays null.
            byte[] bytes = withData ? Files.readAllBytes(file.toPath()) : null;
            return new PickedFile(file.getAbsolutePath(), name, uri, file.length(), bytes);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                // A null cursor or one with no rows falls through to the last path segment, as do
                // non-content schemes such as file.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        }
        return uri.getLastPathSegment();
    }

    public static String getVolumePath(Class<?> volumeClass, Object volume) throws ReflectiveOperationException {
        // From API 30 the path comes from getDirectory, which returns a File; below that, from
        // getPath, which returns a String.
        if (Build.VERSION.SDK_INT >= 30) {
            return ((File) volumeClass.getMethod("getDirectory").invoke(volume)).getPath();
        }
        return (String) volumeClass.getMethod("getPath").invoke(volume);
    }
}
