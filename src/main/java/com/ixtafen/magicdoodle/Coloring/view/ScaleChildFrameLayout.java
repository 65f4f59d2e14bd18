/*
 * Lets the user pinch to zoom and pan the child with id coloring_canvas by setting its scale and
 * translation, keeping the pinched point under the fingers and clamping zoom between the canvas's
 * minimum and 5. The first down event goes to children; later events are intercepted and handled
 * in onTouchEvent, which keeps pinch state in the start fields across moves. The first zoom is
 * recorded once in shared preferences and logged as an event; releasing at minimum zoom slides the
 * canvas back to center.
 */
package com.ixtafen.magicdoodle.Coloring.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.drawapp.magicdoodle.R;
import com.ixtafen.event.EwEventSDK;

import params.ParamUtils;

import kotlin.collections.MapsKt;

public class ScaleChildFrameLayout extends FrameLayout {

    boolean sentDown=false;
    boolean scaling=false;
    double startDistance;
    float startScale;
    float startTranslationX;
    float startTranslationY;
    float focusX;
    float focusY;
    float pivotX;
    float pivotY;
    float offsetX;
    float offsetY;
    float scale=1;
    private Context context;
    /**
     * Looked up during field initialization, when it may still be null; ACTION_DOWN and the pinch
     * path look it up again.
     */
    private ColoringCanvas canvas = findViewById(R.id.coloring_canvas);
    private boolean firstScale = true;


    public ScaleChildFrameLayout(Context context) {
        this(context,null);
    }

    /**
     * Builds a one-pointer copy with coordinates divided by the canvas scale and shifted by
     * offsetX and offsetY; isUp turns it into ACTION_UP to end a stroke.
     */
    private MotionEvent translateEvent(MotionEvent event, boolean isUp) {
        return MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                isUp ? MotionEvent.ACTION_UP : event.getAction(),
                event.getX() / canvas.getScaleX() + offsetX,
                event.getY() / canvas.getScaleY() + offsetY,
                event.getMetaState());
    }

    public float getSacle(){
        return this.scale;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets ACTION_DOWN reach the children and takes over every later event, which then arrives
        // in onTouchEvent.
        return ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                if (canvas == null) {
                    canvas = findViewById(R.id.coloring_canvas);
                }
                // Claims the gesture so the following events are delivered here.
                return true;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // A second finger ends any single-finger stroke forwarded to the canvas before
                    // pinching starts.
                    if (sentDown) {
                        canvas.onTouchEvent(translateEvent(event, true));
                        sentDown = false;
                    }
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    if (canvas == null) {
                        canvas = findViewById(R.id.coloring_canvas);
                    }
                    // First two-finger move, or the first after a clamp: records finger distance,
                    // midpoint, starting scale and translation, and the midpoint's offset from the
                    // canvas center in unscaled units.
                    if (!scaling) {
                        startScale = canvas.getScaleX();
                        scale = canvas.getScaleX();
                        startDistance = Math.sqrt(x * x + y * y);
                        focusX = (event.getX(0) + event.getX(1)) / 2f;
                        focusY = (event.getY(0) + event.getY(1)) / 2f;
                        pivotX = (focusX - (canvas.getTranslationX() + canvas.getWidth() / 2f + canvas.getLeft())) / startScale;
                        pivotY = (focusY - (canvas.getTranslationY() + canvas.getHeight() / 2f + canvas.getTop())) / startScale;
                        startTranslationX = canvas.getTranslationX();
                        startTranslationY = canvas.getTranslationY();
                        scaling = true;
                    } else {
                        // Zoom follows the distance ratio: fingers 200 pixels apart at start scale
                        // 1, then 300 apart, give 1.5.
                        float scale1 = (float) (Math.sqrt(x * x + y * y) / startDistance) * startScale;
                        scale=scale1;
                        // Passing either limit clamps the scale and resets scaling, so the next
                        // move starts a fresh pinch from the clamped state.
                        if (scale1 < canvas.getMinScale()) {
                            scaling = false;
                            scale1 = canvas.getMinScale();
                            scale=canvas.getMinScale();
                        } else if (scale1 > 5) {
                            scaling = false;
                            scale1 = 5;
                            scale=5;
                        }
                        canvas.setScaleX(scale1);
                        canvas.setScaleY(scale1);
                        // The stored false value makes later instances start with firstScale
                        // false; commit writes it synchronously.
                        if(firstScale){

                            SharedPreferences sp=context.getSharedPreferences("color_scaleChildFrameLayout",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=sp.edit();
                            editor.putBoolean("color_scale",false);
                            editor.commit();

                            firstScale =false;
                            EwEventSDK.getInstance().logEvent(context,"counting", MapsKt.mapOf(ParamUtils.pair("target_key","zoom")));
                        }
                        // Translation follows the finger midpoint and offsets the scale change
                        // around the pivot: pivot 100, start scale 1, new scale 2 adds -100,
                        // keeping the pinched point under the fingers.
                        float offsetTranslationX = (event.getX(0) + event.getX(1)) / 2f - focusX + startTranslationX + pivotX * (startScale - scale1);
                        float offsetTranslationY = (event.getY(0) + event.getY(1)) / 2f - focusY + startTranslationY + pivotY * (startScale - scale1);
                        // Pan limits grow with zoom: at scale 2 in a 1000-pixel-tall layout the
                        // half distance is 1000 and Y is capped at 4/5 of it, 800; X uses the full
                        // half width.
                        float yHalfDistance = scale1 * getHeight() * 1f / 2f;
                        float xHalfDistance = scale1 * getWidth() * 1f / 2f;
                        // At minimum scale translation is left as it was; ACTION_UP re-centers the
                        // canvas.
                        if (!(scale == canvas.getMinScale())) {
                            if (offsetTranslationX > 0) {
                                if (xHalfDistance < offsetTranslationX) {
                                    canvas.setTranslationX(xHalfDistance);
                                } else {
                                    canvas.setTranslationX(offsetTranslationX);
                                }
                            } else {
                                if (-xHalfDistance > offsetTranslationX) {
                                    canvas.setTranslationX(-xHalfDistance);
                                } else {
                                    canvas.setTranslationX(offsetTranslationX);
                                }
                            }
                            if (offsetTranslationY > 0) {

                                if (yHalfDistance / 5f * 4 < offsetTranslationY) {
                                    canvas.setTranslationY(yHalfDistance / 5f * 4);
                                } else {
                                    canvas.setTranslationY(offsetTranslationY);
                                }
                            } else {
                                if (-yHalfDistance / 5f * 4 > offsetTranslationY) {
                                    canvas.setTranslationY(-yHalfDistance / 5f * 4);
                                } else {
                                    canvas.setTranslationY(offsetTranslationY);
                                }
                            }
                        }
                    }
                    return true;
                } else if (sentDown) {
                    canvas.onTouchEvent(translateEvent(event, false));
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers ends a forwarded stroke and the pinch, so the
                // next two-finger move starts over.
                if (sentDown) {
                    canvas.onTouchEvent(translateEvent(event, true));
                }
                sentDown = false;
                scaling = false;
                break;

            case MotionEvent.ACTION_UP:
                if (sentDown) {
                    canvas.onTouchEvent(translateEvent(event, true));
                }
                if (canvas != null) {
                    // Exact equality holds when the last clamp set scale to the minimum. The
                    // animation slides from the old offset to 0 over 300 ms while the translation
                    // properties are zeroed at once.
                    if (scale == canvas.getMinScale()) {
                        Animation animation = new TranslateAnimation(canvas.getTranslationX(), 0f, canvas.getTranslationY(), 0f);
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        canvas.startAnimation(animation);
                        canvas.setTranslationX(0);
                        canvas.setTranslationY(0);
                    }
                }
                sentDown = false;
                scaling = false;
                break;
        }
        // Events other than the down and two-finger moves report false.
        return false;
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // Reads whether the first zoom is still to be recorded, defaulting to true when nothing is
        // stored.
        SharedPreferences sp=context.getSharedPreferences("color_scaleChildFrameLayout",Context.MODE_PRIVATE);
        firstScale =sp.getBoolean("color_scale",true);
    }


}
