// Stands in for the maker's com.ixtafen.util.BitmapFileUtil: writes bitmaps to PNG files.
package com.ixtafen.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BitmapFileUtil {
    private BitmapFileUtil() {
    }

    /** Writes bitmap as a PNG to file, creating its folder; false when it could not be written. */
    public static boolean save(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("BitmapFileUtil", "write " + file, e);
            return false;
        }
    }

    public static boolean writeToFile(Bitmap bitmap, File file) {
        return save(bitmap, file);
    }
}
