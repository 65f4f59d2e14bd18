/*
 * Mutable holder that pairs a Bitmap with a width and height; the two sizes are set separately and
 * are never derived from the bitmap itself.
 */
package com.ixtafen.magicdoodle.bean;

import android.graphics.Bitmap;

public class BitmapHolder {
    private Bitmap bitmap;
    private int width;
    private int height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
