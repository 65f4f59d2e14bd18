// Stands in for the maker's com.ixtafen.img_loader.ImageLoader.
package com.ixtafen.img_loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageLoader {
    private ImageLoader() {
    }

    /** Decodes the image file at path on the calling thread; null when it cannot be read. */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
