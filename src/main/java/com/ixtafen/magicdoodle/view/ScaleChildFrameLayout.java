/*
 * Lets one finger draw on the child PaintingCanvas2 and two fingers pinch-zoom and pan it.
 * Single-finger events are rebuilt in the canvas's own coordinates by toCanvasEvent, using offsets
 * captured on ACTION_DOWN, and passed to canvas.onTouchEvent. When a second finger moves, the open
 * stroke is closed with a synthetic UP and the gesture switches to scaling and translating the
 * canvas view. Releasing at the minimum scale animates the canvas back to zero translation. The
 * first zoom ever is saved to SharedPreferences and logged once through EwEventSDK.
 */
package com.ixtafen.magicdoodle.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.drawapp.magicdoodle.R;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.magicdoodle.utils.ScreenUtils;

import params.ParamUtils;

import kotlin.collections.MapsKt;

public class ScaleChildFrameLayout extends FrameLayout {
    private Context context;
    /**
     * Looked up again on ACTION_DOWN and on two-finger moves whenever it is still null.
     */
    private PaintingCanvas2 canvas=(PaintingCanvas2) findViewById(R.id.painting_canvas);//对应的canvas
    private boolean firstZoom=true;//是否第一次手势放大
    public ScaleChildFrameLayout(Context context) {
        this(context,null);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;

        // Reads the flag that the first zoom writes as false, so the zoom event is logged only
        // while that stored value is missing or true.
        firstZoom=context.getSharedPreferences("ScaleChildFrameLayout",0).getBoolean("scale",true);
    }

    boolean isZooming=false;//用于区分单双指触摸

    double initialDistance;//手势放大需要用的旧的距离
    float scale;//当前放大倍数
    float startScale;//手势放大动作起始之时的放大倍数
    float startTranslationX;//手势放大动作起始之时canvas的x偏移量
    float startTranslationY;//手势放大动作起始之时canvas的y偏移量

    float pivotX;//手势放大时的中心点x
    float pivotY;//手势放大时的中心点y
    float pivotOffsetX;//手势放大时 中心点在未放大时位于canvas坐标系中的坐标 的x
    float pivotOffsetY;//同上的y

    /**
     * True while a single-finger stroke is being forwarded to the canvas, so that later moves and
     * the closing UP reach it too.
     */
    boolean isTouchStarted=false;

    /**
     * Canvas-space position of this layout's left edge, captured on ACTION_DOWN and used by
     * toCanvasEvent.
     */
    float offsetX;
    float offsetY;

    /**
     * Maps a point by dividing by the canvas scale and adding the offset: at scale 2 with offsetX
     * 250, x=100 becomes 300. With isUp set the action is forced to ACTION_UP, which closes the
     * canvas stroke.
     */
    private MotionEvent toCanvasEvent(MotionEvent ev,boolean isUp){
        return MotionEvent.obtain(ev.getDownTime(),ev.getEventTime(),isUp ? MotionEvent.ACTION_UP :ev.getAction(),
                ev.getX()/canvas.getScaleX()+offsetX,ev.getY()/canvas.getScaleY()+offsetY,
                ev.getMetaState());
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN still goes to children first, but every later action is intercepted, so this
        // layout's onTouchEvent handles the rest of the gesture.
        return ev.getActionMasked()!=MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                if(canvas==null)canvas=findViewById(R.id.painting_canvas);

                //判断当前点触点是否在canvas内，没有就全权由canvas处理
                if(!ScreenUtils.isTouchInside(canvas,event)){
                    isTouchStarted=true;

                    // Undoes the canvas's scaling about its centre: width 1000, left 0,
                    // translation 0, scale 2 gives 500 − 500/2 = 250, so layout x=0 maps to canvas
                    // x 250.
                    offsetX=canvas.getWidth()/2f-(canvas.getLeft()+canvas.getTranslationX()+canvas.getWidth()/2f)/canvas.getScaleX();
                    offsetY=canvas.getHeight()/2f-(canvas.getTop()+canvas.getTranslationY()+canvas.getHeight()/2f)/canvas.getScaleX();
                    canvas.onTouchEvent(toCanvasEvent(event,false));
                }
                return true;//需要return true来让后续的事件（move up等）分发到该view
            case MotionEvent.ACTION_MOVE:
                // A second finger ends any stroke in progress and turns the gesture into a pinch.
                if (event.getPointerCount() > 1) {//双指触摸，即多点触控
                    if(isTouchStarted){
                        canvas.onTouchEvent(toCanvasEvent(event,true));
                        isTouchStarted=false;
                    }


                    float x = event.getX(0) - event.getX(1);//两指间距x坐标差
                    float y = event.getY(0) - event.getY(1);//两指间距y坐标差

                    if(canvas==null)canvas=findViewById(R.id.painting_canvas);

                    // The first two-finger move records the baseline values; later moves are
                    // measured against them.
                    if (!isZooming) {//手势动作开始
                        startScale=canvas.getScaleX();//记录新动作开始时的放大倍数，方便后续做缩放
                        scale=canvas.getScaleX();

                        initialDistance = Math.sqrt(x*x+y*y);//记录两指距离，方便计算倍数
                        pivotX=(event.getX(0)+event.getX(1))/2;//记录两指中点，及其相对于未放大时canvas坐标系的坐标
                        pivotY=(event.getY(0)+event.getY(1))/2;
                        // Pivot position relative to the canvas centre, divided by startScale to
                        // give unscaled canvas units.
                        pivotOffsetX=(pivotX-(canvas.getTranslationX()+canvas.getWidth()/2f+canvas.getLeft()))/startScale;
                        pivotOffsetY=(pivotY-(canvas.getTranslationY()+canvas.getHeight()/2f+canvas.getTop()))/startScale;
                        startTranslationX=canvas.getTranslationX();//记录canvas的偏移量(相对于未放大时)
                        startTranslationY=canvas.getTranslationY();

                        isZooming = true;//处于手势放大动作中
                    } else {//动作中
                        // Scale follows the ratio of finger distances: 200 px growing to 300 px
                        // from startScale 1 gives 1.5.
                        scale = (float) (Math.sqrt(x*x+y*y)/initialDistance)*startScale;//根据两指间距变化距离 确定 放大倍数变化量
                        // Hitting either limit clears isZooming, so the next move takes a new
                        // baseline from the clamped scale.
                        if (scale < canvas.getMinScale()) {//根据最小最大倍数 限制 放大倍数变化量
                            scale = canvas.getMinScale();
                            isZooming = false;
                        }else if (scale > 4) {
                            scale = 4;
                            isZooming = false;//不在处于手势放大动作中
                        }


                        canvas.setScaleX(scale);// 设置x、y方向的缩放
                        canvas.setScaleY(scale);
                        // Commits synchronously so that the flag read in the constructor stays
                        // false after a restart.
                        if(firstZoom){//第一次放大时记录并上报
                            SharedPreferences preferences=context.getSharedPreferences("ScaleChildFrameLayout",0);
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putBoolean("scale",false);
                            editor.commit();
                            firstZoom=false;
                            EwEventSDK.getInstance().logEvent(context,"counting",MapsKt.mapOf(ParamUtils.pair("target_key","zoom")));
                        }

                        float centerX=(event.getX(0)+event.getX(1))/2;//计算新的中心点
                        float centerY=(event.getY(0)+event.getY(1))/2;

                        //新中点与初始中点相差，加上新旧放大倍数产生的影响
                        float translationX=startTranslationX+
                                (centerX-pivotX)+pivotOffsetX*(startScale-scale);
                        float translationY=startTranslationY+
                                (centerY-pivotY)+pivotOffsetY*(startScale-scale);

                        // The scaled size sets the pan limit: a 1000 px layout at scale 2 gives a
                        // bound of (2000−1000)/2 = 500.
                        float width=this.getWidth()*scale*1f;
                        float height=this.getHeight()*scale*1f;
                        // At the minimum scale the canvas is not panned; the translation stays as
                        // it was.
                        if(this.scale!=canvas.getMinScale()){//最小放大时无移动
                            if(0<translationX){
                                if(width<translationX){
                                    canvas.setTranslationX(width);
                                }else if(translationX >(width-this.getWidth())/2){
                                    canvas.setTranslationX((width-this.getWidth())/2);
                                }else{
                                    canvas.setTranslationX(translationX);
                                }
                            }else{
                                if(-width>translationX){
                                    canvas.setTranslationX(-width);
                                }else if(translationX <-(width-this.getWidth())/2){
                                    canvas.setTranslationX(-(width-this.getWidth())/2);
                                }else{
                                    canvas.setTranslationX(translationX);
                                }
                            }
                            if(0<translationY){
                                if(height<translationY)
                                    canvas.setTranslationY(height);
                                else if(translationY>(height-this.getHeight())/2){
                                    canvas.setTranslationY((height-this.getHeight())/2);
                                }else{
                                    canvas.setTranslationY(translationY);
                                }
                            }else{
                                if(-height>translationY){
                                    canvas.setTranslationY(-height);
                                }else if(translationY<-(height-this.getHeight())/2){
                                    canvas.setTranslationY(-(height-this.getHeight())/2);
                                }else{
                                    canvas.setTranslationY(translationY);
                                }
                            }
                        }
                    }
                    // The pinch is consumed here; single-finger moves fall through and return
                    // false.
                    return true;
                }else{
                    if(isTouchStarted){
                        canvas.onTouchEvent(toCanvasEvent(event,false));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isTouchStarted){
                    canvas.onTouchEvent(toCanvasEvent(event,true));
                }

                // Only when the scale has reached the minimum is the canvas animated back to the
                // centre. Setting the translation to 0 afterwards keeps the real position in step
                // with the filled animation.
                if(canvas!=null&&scale==canvas.getMinScale()) {
                    Animation animation=new TranslateAnimation(
                            canvas.getTranslationX(),0,canvas.getTranslationY(),0);
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    canvas.startAnimation(animation);

                    canvas.setTranslationX(0);
                    canvas.setTranslationY(0);
                }

                isTouchStarted=false;
                isZooming=false;//不在处于手势放大动作中
                break;
            // Lifting one of several fingers ends both the stroke and the pinch. If two fingers
            // stay down, the next move starts a new baseline.
            case MotionEvent.ACTION_POINTER_UP:
                if(isTouchStarted){
                    canvas.onTouchEvent(toCanvasEvent(event,true));
                }
                isTouchStarted=false;
                isZooming=false;//不在处于手势放大动作中
                break;
            default:
                break;
        }
        return false;
    }


}
