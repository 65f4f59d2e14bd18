/*
 * An ImageView that sets a GradientStripeDrawable background from each of its three constructors,
 * so views inflated from XML and views built in code look the same.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.ui.drawable.GradientStripeDrawable;

public class AdListView extends ImageView {
    public AdListView(Context context) {
        super(context);
        initBackground();
    }

    void initBackground() {
        // A new drawable is made per call, so no drawable instance is shared between views.
        setBackground(new GradientStripeDrawable());
    }

    public AdListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public AdListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }
}
