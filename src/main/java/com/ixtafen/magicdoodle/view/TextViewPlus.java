/*
 * Lets XML set the pixel size of each compound drawable (left, top, right, bottom) through the
 * TextViewPlus styleable attributes. readAttributes stores the eight sizes, with -1 meaning not
 * given, and then passes each drawable with its side index to applyDrawableBounds. The drawables
 * are then set back with setCompoundDrawables. The one-argument constructor reads no attributes,
 * so drawables keep their default sizes.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.drawapp.magicdoodle.R;

public class TextViewPlus extends AppCompatTextView {
    private int leftWidth = -1;
    private int leftHeight = -1;

    private int topWidth = -1;
    private int topHeight = -1;

    private int rightWidth = -1;
    private int rightHeight = -1;

    private int bottomWidth = -1;
    private int bottomHeight = -1;
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Dimension values are converted to pixels: iconLeftWidth="24dp" at density 2 becomes 48.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus, defStyleAttr, 0);
        if (a == null) return;
        int count = a.getIndexCount();
        // Only attributes present in XML are returned by getIndex, so any side left out keeps -1.
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.TextViewPlus_iconLeftWidth:
                    leftWidth = a.getDimensionPixelSize(attr, -1);
                    break;

                case R.styleable.TextViewPlus_iconLeftHeight:
                    leftHeight = a.getDimensionPixelSize(attr, -1);
                    break;

                case R.styleable.TextViewPlus_iconTopWidth:
                    topWidth = a.getDimensionPixelSize(attr, -1);
                    break;

                case R.styleable.TextViewPlus_iconTopHeight:
                    topHeight = a.getDimensionPixelSize(attr, -1);
                    break;

                case R.styleable.TextViewPlus_iconRightWidth:
                    rightWidth = a.getDimensionPixelSize(attr, -1);
                    break;

                case R.styleable.TextViewPlus_iconRightHeight:
                    rightHeight = a.getDimensionPixelSize(attr, -1);
                    break;

                case R.styleable.TextViewPlus_iconBottomWidth:
                    bottomWidth = a.getDimensionPixelSize(attr, -1);
                    break;

                case R.styleable.TextViewPlus_iconBottomHeight:
                    bottomHeight = a.getDimensionPixelSize(attr, -1);
                    break;

                default:
                    break;
            }
        }
        // Must be recycled before returning. The earlier null return skips the drawable pass
        // entirely.
        a.recycle();

        // The array order is left, top, right, bottom, and applyDrawableBounds relies on that
        // index order.
        Drawable[] ds = getCompoundDrawables();
        int i = 0;
        for (Drawable d : ds) {
            applyDrawableBounds(d, i);
            i++;
        }
        // setCompoundDrawables uses each drawable's current bounds, so a drawable that was not
        // resized keeps the bounds it already had.
        setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }

    private void applyDrawableBounds(Drawable d, int i) {
        if (d == null) return;
        int width = -1;
        int height = -1;
        switch (i) {
            case 0:
                width = leftWidth;
                height = leftHeight;
                break;
            case 1:
                width = topWidth;
                height = topHeight;
                break;
            case 2:
                width = rightWidth;
                height = rightHeight;
                break;
            case 3:
                width = bottomWidth;
                height = bottomHeight;
                break;
            default:
        }
        // Both sizes are needed. If only a width is given, for example 48 with height -1, the
        // bounds stay as they are.
        if (width != -1 && height != -1) {
            d.setBounds(0, 0, width, height);
        }
    }
}
