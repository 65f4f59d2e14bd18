/*
 * A custom View that adds nothing to View yet: each of the three standard constructors passes its
 * arguments to the matching super constructor and then calls initView, whose body is empty.
 */
package com.ixtafen.magicdoodle.Coloring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ScoreView extends View {
    public ScoreView(Context context) {
        super(context);
        initView();
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

    }
}
