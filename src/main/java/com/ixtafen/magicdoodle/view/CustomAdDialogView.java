/*
 * A full-screen, translucent black overlay that closes when the user presses outside an anchor
 * view. initView makes it match its parent, tints it and gives it a fixed id. onTouchEvent
 * consumes every touch so views underneath receive none, and a press outside the anchor, or any
 * press when there is no anchor, starts fadeOut. fadeOut animates alpha from 1 to 0 and detaches
 * the view once the animation ends, and dismiss runs the same fade.
 */
package com.ixtafen.magicdoodle.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.utils.ScreenUtils;

public class CustomAdDialogView extends FrameLayout {
    private Activity activity;
    private FrameLayout parentLayout;
    private View anchorView;

    /**
     * Both constructors lead to initView, so every instance gets the same size, tint and id.
     */
    public CustomAdDialogView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Removal waits for onAnimationEnd, so the overlay stays attached and keeps consuming touches
     * while it fades.
     */
    private void fadeOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,"alpha",1,0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    ((ViewGroup) getParent()).removeView(CustomAdDialogView.this);
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

    }

    public CustomAdDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // ARGB color: black with alpha 0x88, about 53% opaque.
        setBackgroundColor(0x88000000);
        // A fixed id lets the overlay be found by id in the view hierarchy.
        setId(R.id.custom_ad_dialog_view);
    }

    public void dismiss() {
        fadeOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isTouchInside dereferences anchorView, so without one every press counts as outside.
        // Only a press outside it dismisses.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (anchorView == null || !ScreenUtils.isTouchInside(anchorView,event)) {
                fadeOut();
                return true;
            }
        }

        super.onTouchEvent(event);
        // Presses inside the anchor still get the FrameLayout handling, but true is returned
        // either way, so the gesture stays with this view.
        return true;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }
}
