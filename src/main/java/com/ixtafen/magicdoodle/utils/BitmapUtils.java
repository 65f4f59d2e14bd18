/*
 * Loads, mirrors and saves bitmaps for the drawing views. loadBitmap can rewrite a content URI to
 * the media authority, decodes the image through the content resolver, and turns a landscape image
 * a quarter turn when it is wider than the requested aspect. flipHorizontally builds a new
 * ARGB_8888 copy with each row reversed, and saveBitmap writes a bitmap as PNG in place of any
 * existing file. The methods share no state and can be called in any order.
 */
package com.ixtafen.magicdoodle.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap utilities
 */
public class BitmapUtils {

    /**
     * Flips the bitmap horizontally across the vertical axis
     * 水平翻转图片
     */
    public static Bitmap flipHorizontally(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        int[] pixelsIn = new int[width * height];
        int[] pixelsOut = new int[pixelsIn.length];
        // A stride of width reads the rows packed one after another into pixelsIn, so the pixel at
        // (x, y) sits at index y*width + x.
        source.getPixels(pixelsIn, 0, width, 0, 0, width, height);

        Bitmap flippedImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each row keeps its offset y*width while column x moves to width-x-1; for width
                // 4, x=0 goes to 3 and x=3 goes to 0.
                pixelsOut[(y * width) + (width - x - 1)] = pixelsIn[(y * width) + x];
            }
        }
        flippedImage.setPixels(pixelsOut, 0, width, 0, 0, width, height);

        return flippedImage;
    }


    /**
     * 载入图片
     * @param context 当前上下文
     * @param uri 图片路径
     * @param reqWidth 期望宽
     * @param reqHeight 期望高
     * @return Bitmap
     */
    public static Bitmap loadBitmap(Context context,Uri uri,int reqWidth,int reqHeight) {
        String bitmapPath = uri.getPath();

        // For a URI containing ACTUAL, the path from external/ up to /ACTUAL becomes the new path
        // under authority media; e.g. /x/external/images/media/5/ACTUAL/y becomes
        // external/images/media/5. The index < endIndex test also skips the rewrite when /ACTUAL
        // is absent, because endIndex is then -1.
        if (uri.toString().contains("ACTUAL") && bitmapPath != null) {
            int index = bitmapPath.indexOf("external/");
            int endIndex = bitmapPath.indexOf("/ACTUAL");
            if (index >= 0 && index < endIndex) {
                String newPath = bitmapPath.substring(index, endIndex);
                Uri.Builder builder = uri.buildUpon();
                builder.path(newPath);
                builder.authority("media");
                uri = builder.build();
            }
        }

        InputStream is = null;
        try {
            try {
                is = context.getContentResolver().openInputStream(uri);
            } catch (Exception e) {
                e.printStackTrace();
                // Open and decode failures return null instead of throwing; the finally block
                // still closes any stream that was opened.
                return null;
            }

            Bitmap mBitmap = null;
            try {
                mBitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (mBitmap == null) {
                return null;
            }
            float ratio = (float) mBitmap.getWidth() / mBitmap.getHeight();
            // Only a landscape bitmap whose aspect exceeds the requested aspect minus 0.01 is
            // turned: a 2000x1000 image (ratio 2.0) with a 1080x1920 request (0.5625) becomes
            // 1000x2000, while a square image (ratio 1) is never turned.
            if (ratio > 1 && ratio > (float) reqWidth / reqHeight - 0.01) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            }
            return mBitmap;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null file makes this a no-op; write errors are printed and swallowed, so the caller gets
     * no sign of failure.
     */
    public static void saveBitmap(Bitmap bitmap,File file) {
        if (file == null) {
            return;
        }
        // The old file is removed first so the result holds only the new PNG; PNG is lossless, so
        // the quality value 100 has no effect.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
