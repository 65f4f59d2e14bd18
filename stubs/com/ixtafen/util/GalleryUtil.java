// Stands in for the maker's com.ixtafen.util.GalleryUtil: saves pictures and videos into the device gallery (MediaStore).
package com.ixtafen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Inserts into Pictures/dir (Movies/dir for video types) under name. Each returns the new item's
 * Uri, or null when it could not be written.
 */
public final class GalleryUtil {
    private interface Writer {
        void write(OutputStream out) throws IOException;
    }

    private GalleryUtil() {
    }

    public static Uri insertImage(Context context, Bitmap bitmap, String dir, String name, String mimeType) {
        Bitmap.CompressFormat format = mimeType.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return insert(context, dir, name, mimeType, out -> {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot encode " + name);
            }
        });
    }

    public static Uri saveImage(Context context, Bitmap bitmap, String dir, String name, String mimeType) {
        return insertImage(context, bitmap, dir, name, mimeType);
    }

    public static Uri saveToGallery(Context context, Bitmap bitmap, String dir, String name, String mimeType) {
        return insertImage(context, bitmap, dir, name, mimeType);
    }

    /** Copies the file at path into the gallery. */
    public static Uri insertFile(Context context, String path, String dir, String name, String mimeType) {
        return insert(context, dir, name, mimeType, out -> {
            try (InputStream in = new FileInputStream(path)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        });
    }

    public static Uri saveImage(Context context, String path, String dir, String name, String mimeType) {
        return insertFile(context, path, dir, name, mimeType);
    }

    public static Uri saveFile(Context context, String path, String dir, String name, String mimeType) {
        return insertFile(context, path, dir, name, mimeType);
    }

    private static Uri insert(Context context, String dir, String name, String mimeType, Writer writer) {
        boolean video = mimeType.startsWith("video/");
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String base = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, base + File.separator + dir);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            File folder = new File(Environment.getExternalStoragePublicDirectory(base), dir);
            folder.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(folder, name).getAbsolutePath());
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no stream for " + uri);
            }
            writer.write(out);
        } catch (IOException e) {
            Log.e("GalleryUtil", "write " + name, e);
            resolver.delete(uri, null, null);
            return null;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        }
        return uri;
    }
}
