/*
 * Draws a glowing stroke as a chain of dots. Each dot position gets a soft radial-gradient halo in
 * the stroke color. A small solid white dot is painted there only later, once newer positions have
 * moved more than minDistance away. drawPoint is the shared step: it paints the halo on one call
 * in seven, queues the position in fadePoints and paints the oldest queued positions that are now
 * far enough away. drawStroke feeds it on a full redraw by smoothing the recorded points and
 * sampling Bezier segments through them, and drawMove can paint whatever is still queued. Every
 * draw is repeated for each symmetry rotation around the centre and, when mirrored, at the
 * horizontally flipped x.
 */
package com.ixtafen.magicdoodle.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BaseAction;
import com.ixtafen.magicdoodle.bean.Point;
import com.ixtafen.magicdoodle.utils.CurveSmoother;

import java.util.ArrayList;
import java.util.List;

import drawing.BaseBrush;

public class FaGuangXianSmooth extends BaseBrush<BaseAction> {

  /**
   * Cycles 0 to 6 in drawPoint, so the halo, drawn only at 0, appears on one call in seven.
   */
  private int frameCounter = 0;
  private float dotRadius = context.getResources().getDimension(R.dimen.dimen_1dp);
  private Paint paint;
  /**
   * Positions whose solid dot is still pending, oldest first; drawPoint appends and drains from
   * the front, while drawMove and a full redraw empty it.
   */
  private List<Point> fadePoints = new ArrayList<>();
  private float glowRadius = context.getResources().getDimension(R.dimen.dimen_10dp);
  /**
   * A queued position gets its solid dot once the newest position is farther than this from it.
   */
  private float minDistance = context.getResources().getDimension(R.dimen.dimen_10dp);

  public FaGuangXianSmooth(Context context) {
    super(context);
  }

  @Override
  public void drawStroke(Canvas brushCanvas) {
    if (needsFullRedraw()) {
      fadePoints.clear();
      brushCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

      // Works on a copy so that dropping the last recorded point does not change the action's own
      // list.
      List<Point> originalPoints = new ArrayList<>(action.getPoints());
      originalPoints.remove(originalPoints.size() - 1);

      // 对原始点做平滑处理
      List<Point> smoothPoints = CurveSmoother.smooth(
          originalPoints,
          5,
          0.5f,
          false
      );

      // With no smoothed points nothing is drawn; exactly one point is drawn as a single dot
      // through drawPoint.
      if (smoothPoints.size() == 0) {
        return;
      } else if (smoothPoints.size() <= 1) {
        drawPoint(brushCanvas, smoothPoints.get(0).getX(), smoothPoints.get(0).getY());
      } else {
        // 开始绘制平滑点
        Point startPoint = smoothPoints.get(0);
        // Position of the last dot placed, kept across segments so dots stay at least
        // getMinSpacing() apart at segment joins too.
        float lastX = startPoint.getX();
        float lastY = startPoint.getY();
        int index = 1;
        // Each segment is a quadratic Bezier from the previous midpoint, through the real point as
        // control, to the next midpoint, or to the final point for the last segment. Neighbouring
        // segments therefore meet smoothly.
        Point controlPoint = startPoint;
        while (index < smoothPoints.size()) {
          Point nextPoint = smoothPoints.get(index);

          // 相邻两点的中点作为本段二次贝塞尔曲线的终点，最后一段以最后一个点为终点
          Point endPoint = index == smoothPoints.size() - 1 ? nextPoint : midPoint(controlPoint, nextPoint);

          // 计算插值步长
          float step = 0.1f / distance(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());

          for (float t = 0; t < 1; t += step) {
            // Two linear blends, then a blend of the two results, give the quadratic Bezier point
            // for start, control and end at parameter t.
            float px1 = lerp(startPoint.getX(), controlPoint.getX(), t);
            float py1 = lerp(startPoint.getY(), controlPoint.getY(), t);

            float qx1 = lerp(controlPoint.getX(), endPoint.getX(), t);
            float qy1 = lerp(controlPoint.getY(), endPoint.getY(), t);

            // 贝塞尔曲线插值
            float mx = lerp(px1, qx1, t);
            float my = lerp(py1, qy1, t);

            // 检查是否需要绘制圆点
            if (distance(mx, my, lastX, lastY) >= getMinSpacing()) {
              drawPoint(brushCanvas, mx, my);
              lastY = my;
              lastX = mx;
            }
          }
          index++;
          // The next segment begins where this one ended and bends toward the point just passed,
          // which joins the segments without a corner.
          controlPoint = nextPoint;
          startPoint = endPoint;
        }
      }
    } else {
      // Without a full redraw the base brush's stroke drawing is used as is.
      super.drawStroke(brushCanvas);
    }
  }

  @Override
  protected void initPaint() {
    super.initPaint();

    brushPaint.setStyle(Paint.Style.FILL);
    brushPaint.setColor(Color.WHITE);

    // Separate paint for the halo shaders, so brushPaint stays a plain white fill for the solid
    // dots; the shader set before each halo draw replaces this paint's color.
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.RED);
  }

  @Override
  protected void drawFirstPoint(Canvas canvas) {
    float ox = getPoint(0).getX(); // 获取起点X坐标
    float oy = getPoint(0).getY(); // 获取起点Y坐标

    // 绘制发光效果
    for (int rotation = 0; rotation < getSymmetryCount(); rotation++) {
      canvas.save();
      // With a count of 0 the loop body never runs, so there is no division by zero.
      canvas.rotate((360f / getSymmetryCount()) * rotation, centerX, centerY);

      // Halo alpha falls from 0x88 at the centre to 0x44 at 20% of the radius and 0 at the edge.
      // The stroke color's own alpha is dropped, so 0xFF00FF00 becomes 0x8800FF00 at the centre.
      int alpha1 = 0x88;
      int alpha2 = 0x44;

      // 设置渐变Shader
      paint.setShader(new RadialGradient(ox, oy, glowRadius,
          new int[]{
              (getColor() & 0x00FFFFFF) | (alpha1 << 24),
              (getColor() & 0x00FFFFFF) | (alpha2 << 24),
              getColor() & 0x00FFFFFF
          },
          new float[]{0, 0.2f, 1f},
          Shader.TileMode.CLAMP));
      // 多次绘制增强效果
      for (int i = 0; i < 3; i++) {
        canvas.drawCircle(ox, oy, glowRadius, paint);
      }

      // 绘制镜像点
      if (isMirrored()) {
        paint.setShader(new RadialGradient(canvas.getWidth() - ox, oy, glowRadius,
            new int[]{
                (getColor() & 0x00FFFFFF) | (alpha1 << 24),
                (getColor() & 0x00FFFFFF) | (alpha2 << 24),
                getColor() & 0x00FFFFFF
            },
            new float[]{0, 0.2f, 1f},
            Shader.TileMode.CLAMP));
        for (int i = 0; i < 3; i++) {
          canvas.drawCircle(canvas.getWidth() - ox, oy, glowRadius, paint);
        }
      }

      canvas.restore();
    }

    // 绘制实际圆点
    for (int rotation = 0; rotation < getSymmetryCount(); rotation++) {
      canvas.save();
      canvas.rotate((360f / getSymmetryCount()) * rotation, centerX, centerY);
      canvas.drawCircle(ox, oy, dotRadius, brushPaint);
      if (isMirrored()) {
        canvas.drawCircle(canvas.getWidth() - ox, oy, dotRadius, brushPaint);
      }
      canvas.restore();
    }

    // The extent grows by glowRadius, not by the dot size, so the whole halo is covered.
    updateExtent(ox, oy, glowRadius);
  }

  @Override
  protected void drawMove(Canvas canvas) {
    super.drawMove(canvas);

    // 绘制剩余的点
    if (getPointFromEnd(0).getX() + getPointFromEnd(0).getY() == 0) {
      for (int i = 0; i < fadePoints.size(); i++) {
        for (int rotation = 0; rotation < getSymmetryCount(); rotation++) {
          canvas.save();
          canvas.rotate((360f / getSymmetryCount()) * rotation, centerX, centerY);
          canvas.drawCircle(fadePoints.get(i).getX(), fadePoints.get(i).getY(), dotRadius, brushPaint);
          if (isMirrored()) {
            canvas.drawCircle(canvas.getWidth() - fadePoints.get(i).getX(), fadePoints.get(i).getY(), dotRadius, brushPaint);
          }
          canvas.restore();
        }
      }
      fadePoints.clear();
    }
  }

  @Override
  public void drawPoint(Canvas canvas, float ox, float oy) {
    // 绘制发光效果
    if (frameCounter == 0) {
      for (int rotation = 0; rotation < getSymmetryCount(); rotation++) {
        canvas.save();
        canvas.rotate((360f / getSymmetryCount()) * rotation, centerX, centerY);

        int alpha1 = 0x88;
        int alpha2 = 0x44;

        // 设置渐变Shader
        paint.setShader(new RadialGradient(ox, oy, glowRadius,
            new int[]{
                (getColor() & 0x00FFFFFF) | (alpha1 << 24),
                (getColor() & 0x00FFFFFF) | (alpha2 << 24),
                getColor() & 0x00FFFFFF
            },
            new float[]{0, 0.2f, 1f},
            Shader.TileMode.CLAMP));
        canvas.drawCircle(ox, oy, glowRadius, paint);

        // 绘制镜像点
        if (isMirrored()) {
          paint.setShader(new RadialGradient(canvas.getWidth() - ox, oy, glowRadius,
              new int[]{
                  (getColor() & 0x00FFFFFF) | (alpha1 << 24),
                  (getColor() & 0x00FFFFFF) | (alpha2 << 24),
                  getColor() & 0x00FFFFFF
              },
              new float[]{0, 0.2f, 1f},
              Shader.TileMode.CLAMP));
          canvas.drawCircle(canvas.getWidth() - ox, oy, glowRadius, paint);
        }

        canvas.restore();
      }
    }

    if (fadePoints == null) {
      fadePoints = new ArrayList<>();
    }

    fadePoints.add(new Point(ox, oy));

    // 绘制已远离当前位置的点
    int needToRemove = -1;
    for (int i = 0; i < fadePoints.size(); i++) {
      Point point = fadePoints.get(i);
      if (point != null) {
        double distance = distance(point.getX(), point.getY(), ox, oy);
        boolean isFar = distance > minDistance;
        if (isFar) {
          for (int rotation = 0; rotation < getSymmetryCount(); rotation++) {
            canvas.save();
            canvas.rotate((360f / getSymmetryCount()) * rotation, centerX, centerY);
            canvas.drawCircle(point.getX(), point.getY(), dotRadius, brushPaint);
            if (isMirrored()) {
              canvas.drawCircle(canvas.getWidth() - point.getX(), point.getY(), dotRadius, brushPaint);
            }
            canvas.restore();
          }
          needToRemove = i;
        } else {
          break;
        }
      }
    }

    // 移除已绘制的点
    for (int i = needToRemove; i >= 0; i--) {
      try {
        fadePoints.remove(i);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Sequence 0, 1, …, 6, then back to 0.
    frameCounter = frameCounter > 5 ? 0 : frameCounter + 1;

    updateExtent(ox, oy, glowRadius);
  }

  @Override
  public void setColor(int color) {
    // Stores the color only on the action, without calling the base implementation.
    action.setColor(color);
  }
}
