/*
 * Draws a glowing stroke. Each input point gets a radial-gradient halo in the stroke color on one
 * call in seven. Each point also gets a solid dot in the host paint, which is queued and painted
 * once the pen is more than glowRadius away, or when the host stroke is finished. A jitter value,
 * refreshed once every 42 calls, scales the dot radius and, without large glow, the halo radius.
 * It is replayed from AppSettings.currentRandom when that list is non-empty; otherwise it comes
 * from a bounded random walk and is recorded in the record's random list. Every halo and dot is
 * repeated for rotational symmetry, mirroring, closed mode and the four-row and three-by-three
 * grid modes.
 */
package com.ixtafen.magicdoodle.brush.new_imp2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.bean.BrushRecord;
import com.ixtafen.magicdoodle.bean.BrushStroke;
import com.ixtafen.magicdoodle.bean.Point;

import app.device.AppSettings;
import brush.StrokeBrush;

import java.util.ArrayList;
import java.util.Random;

class RadialGradientBrush extends StrokeBrush<BrushRecord, BrushStroke<BrushRecord>> {
  private float baseStrokeWidth; // 基础线宽
  private float baseRadius;      // 基础渐变半径

  private float initialRadius;   // 初始渐变半径

  /**
   * Positions whose solid dot is still pending, oldest first.
   */
  private ArrayList<Point> points = new ArrayList<>(); // 等待绘制圆点的点
  private Paint paint;           // 绘制笔刷
  /**
   * Runs 0 to 41; jitter, dot width and halo radius are refreshed only at 0.
   */
  private int cycle = 0;         // 帧计数器
  /**
   * -1 marks unset; filled once from the first recorded point and used as the rotation pivot while
   * isStartOfStroke() holds.
   */
  private float ox = -1;         // 旋转中心X坐标
  private float oy = -1;         // 旋转中心Y坐标
  private float offsetX = -1f;   // 偏移绘制点X坐标
  private float offsetY = -1f;   // 偏移绘制点Y坐标
  private float glowRadius;      // 当前渐变半径
  /**
   * The random walk keeps it between 0 and 1; replayed values are used as stored.
   */
  float jitter;
  private float strokeWidth;    // 当前线宽
  private int[] colors;          // 渐变颜色数组
  private float[] gradientStops; // 渐变颜色分布

  /**
   * Row of the current point among four equal horizontal bands, or -1 until the vertical grid mode
   * sets it.
   */
  private int verticalIndex = -1;

  Random random;

  /**
   * Column and row of the current point in a three-by-three grid, or -1 until the horizontal grid
   * mode sets them.
   */
  private int horizontalIndex = -1;
  private int horizontalLine = -1;
  /**
   * Runs 0 to 6; the halo is drawn only at 0.
   */
  private int phase; // 阶段标志

  /**
   * Next read position in AppSettings.currentRandom, wrapped to 0 past its end.
   */
  int listIndex;
  /**
   * 构造函数，初始化笔刷参数。
   *
   * @param context 上下文
   * @param data    关联的笔触数据
   */
  public RadialGradientBrush(Context context, BrushStroke<BrushRecord> data) {
    super(data);
    // Large glow pairs a thinner dot (1.2 × 1dp) with an 18dp halo; otherwise the dot is 1.4 × 1dp
    // and the halo 10dp. The gradient stops are the same either way.
    if (AppSettings.largeGlow) {
      this.baseStrokeWidth = context.getResources().getDimension(R.dimen.dimen_1dp) * 1.2f;
      this.baseRadius = context.getResources().getDimension(R.dimen.dimen_18dp);
      this.gradientStops = new float[]{0f, 0.2f, 0.7f, 1f};
    } else {
      this.baseStrokeWidth = context.getResources().getDimension(R.dimen.dimen_1dp) * 1.4f;
      this.baseRadius = context.getResources().getDimension(R.dimen.dimen_10dp);
      this.gradientStops = new float[]{0f, 0.2f, 0.7f, 1f};
    }
    initialRadius = baseRadius;

    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);

    random=new Random();

    // Keeps the stroke's record in the field below; random-walk jitter values are appended to its
    // random list.
    this.data = data.action;
  }

  protected BrushRecord data;

  @Override
  protected void setupPaint(Paint paint) {
    super.setupPaint(paint);
    // paint here is the parameter, not the halo field. It is made white, while the halo colors are
    // built from getColor() into colors.
    paint.setColor(Color.WHITE);
    int baseColor = getColor();
    int red = Color.red(baseColor);
    int green = Color.green(baseColor);
    int blue = Color.blue(baseColor);


    int transparentColor;
    int centerColor;
    int midColor;
    int edgeColor;


    // 设置透明度（0-255，0 为完全透明，255 为完全不透明）
    if (AppSettings.largeGlow) {
      // The centre and 20% stops share one alpha (0x2B with large glow, 0x33 without), so the halo
      // is flat out to a fifth of its radius, drops to 0x06 at 70% and reaches 0 at the edge. The
      // stroke color's own alpha is ignored.
      transparentColor = Color.argb(0x2B, red, green, blue);
      centerColor = Color.argb(0x2B, red, green, blue);
      midColor = Color.argb(0x06, red, green, blue);
      edgeColor = Color.argb(0x00, red, green, blue);
    } else {
      transparentColor = Color.argb(0x33, red, green, blue);
      centerColor = Color.argb(0x33, red, green, blue);
      midColor = Color.argb(0x06, red, green, blue);
      edgeColor = Color.argb(0x00, red, green, blue);
    }

    colors = new int[]{centerColor, transparentColor, midColor, edgeColor};
  }

  /**
   * @return 始终返回 false
   */
  @Override
  public boolean isDrawEnabled() {
    return false;
  }

  /**
   * 在最后一个点处绘制发光效果和圆点。
   *
   * @param brushCanvas  笔触画布
   * @param bitmapCanvas 位图画布
   * @param deltaTime    时间差
   */
  @Override
  protected void drawDots(Canvas brushCanvas, Canvas bitmapCanvas, double deltaTime) {
    // Unlike drawPoint, this draws at once at the host's last point: a baseRadius halo painted
    // three times over plus its dot, pivoting on the canvas centre.
    float lastX = getHost().last.getX();
    float lastY = getHost().last.getY();
    // 绘制渐变效果
    for (int i = 0; i < getSymmetryCount(); i++) {
      brushCanvas.save();
      brushCanvas.rotate(360f / getSymmetryCount() * i, getCenterX(), getCenterY());
      // 设置径向渐变
      paint.setShader(new RadialGradient(
          lastX, lastY,
          baseRadius,
          colors,
          gradientStops,
          Shader.TileMode.CLAMP));
      for (int j = 0; j <= 2; j++) {
        brushCanvas.drawCircle(lastX, lastY, baseRadius, paint);
      }
      if (isMirrored()) {
        // 绘制镜像点
        paint.setShader(new RadialGradient(
            brushCanvas.getWidth() - lastX, lastY,
            baseRadius, colors, gradientStops, Shader.TileMode.CLAMP
        ));
        for (int j = 0; j <= 2; j++) {
          brushCanvas.drawCircle(brushCanvas.getWidth() - lastX, lastY, baseRadius, paint);
        }
      }
      brushCanvas.restore();
    }

    // 绘制圆点
    for (int i = 0; i < getSymmetryCount(); i++) {
      brushCanvas.save();
      brushCanvas.rotate(360f / getSymmetryCount() * i, getCenterX(), getCenterY());
      brushCanvas.drawCircle(lastX, lastY, baseStrokeWidth, getHost().paint);
      if (isMirrored()) {
        brushCanvas.drawCircle(brushCanvas.getWidth() - lastX, lastY, baseStrokeWidth, getHost().paint);
      }
      brushCanvas.restore();
    }
    // 更新笔画包围盒
    getHost().updateExtent(lastX, lastY, baseRadius);
  }

  /**
   * 绘制单个点，包括对称绘制和圆点处理。
   *
   * @param brushCanvas  笔触画布
   * @param bitmapCanvas 位图画布
   * @param x            点的 X 坐标
   * @param y            点的 Y 坐标
   * @param deltaTime    时间差
   */
  @Override
  protected void drawPoint(Canvas brushCanvas, Canvas bitmapCanvas, float x, float y, double deltaTime) {
    if (cycle == 0) {

      // Replay: uses the stored jitter values in order, wrapping around, so a saved stroke redraws
      // with the same widths.
      if (AppSettings.currentRandom != null && AppSettings.currentRandom.size() > 0) {
        if (listIndex >= AppSettings.currentRandom.size()) {
          listIndex = 0;
        }
        jitter = AppSettings.currentRandom.get(listIndex);
        listIndex++;
      } else {
        // Random walk: starts from a value in [0, 1), then steps by 0.2 up or down and clamps,
        // e.g. 0.9 + 0.2 gives 1. A value clamped to 0 restarts from a fresh random value next
        // time. Only generated values are recorded.
        if (jitter == 0) {
          jitter = (float) (Math.random() * 1);
        } else if (random.nextBoolean()) {
          jitter -= 0.2f;
          if (jitter <= 0) {
            jitter = 0;
          }
        } else {
          jitter += 0.2f;
          if (jitter > 1) {
            jitter = 1;
          }
        }
        data.random.add(jitter);
      }
          strokeWidth = baseStrokeWidth + baseStrokeWidth * jitter; // 线宽在基础值的 1 到 2 倍之间

      // Without large glow the halo is baseRadius × (1 + jitter), e.g. 10dp with 0.5 gives 15dp;
      // with large glow it stays at baseRadius.
      glowRadius = baseRadius + (AppSettings.largeGlow ? 0 : jitter) * baseRadius;
    }

    // 如果是笔画的起始点，设置旋转中心
    if (isStartOfStroke()) {
      if (ox == -1) {
        ox = getHost().action.points.get(0).getX();
        oy = getHost().action.points.get(0).getY();
      }
    }

    if (isGridY()) {
      if (x >= 0) {
        // Band height uses integer division of the canvas height: at height 1000, y 620 falls in
        // row 2. A negative x leaves the previous row.
        verticalIndex = (int) (y / (brushCanvas.getHeight() / 4));
      }
    }

    if (isGridX()) {
      if (x >= 0) {
        // At width 900 and height 900, x 450 and y 100 fall in column 1, row 0.
        horizontalIndex = (int) (x / (brushCanvas.getWidth() / 3f));
        horizontalLine = (int) (y / (brushCanvas.getHeight() / 3));
      }
    }

    // 绘制渐变效果,隔帧
    if (phase == 0) {
      for (int i = 0; i < getSymmetryCount(); i++) {
        brushCanvas.save();
        // During the stroke's start the copies turn around its first point, otherwise around the
        // canvas centre.
        brushCanvas.rotate(360f / getSymmetryCount() * i,
            isStartOfStroke() ? ox : getCenterX(),
            isStartOfStroke() ? oy : getCenterY());
        // 设置径向渐变
        paint.setShader(new RadialGradient(
            x, y,
            glowRadius,
            colors,
            gradientStops,
            Shader.TileMode.MIRROR));
        brushCanvas.drawCircle(x, y, glowRadius, paint);

        if (isClosed()) {
          // A point and its reflection about the middle get the same closed-copy x: at width 1000,
          // x 200 and x 800 both give 700.
          if (x < brushCanvas.getWidth() / 2) {
            offsetX = brushCanvas.getWidth() / 2 + x;
          } else {
            offsetX = brushCanvas.getWidth() - x + brushCanvas.getWidth() / 2;
          }
          paint.setShader(new RadialGradient(
              offsetX, y,
              glowRadius,
              colors,
              gradientStops,
              Shader.TileMode.CLAMP));
          brushCanvas.drawCircle(offsetX, y, glowRadius, paint);
        }

        if (verticalIndex != -1) {
          if (x != -1000f) {
            // Repeats the halo in the three other bands, shifted by whole band heights.
            for (int j = 0; j < 4; j++) {
              if (verticalIndex != j) {
                offsetY = y + (j - verticalIndex) * (brushCanvas.getHeight() / 4);
                // 绘制渐变效果
                paint.setShader(new RadialGradient(
                    x, offsetY,
                    glowRadius,
                    colors,
                    gradientStops,
                    Shader.TileMode.CLAMP));
                brushCanvas.drawCircle(x, offsetY, glowRadius, paint);
              }
            }
          }
        }

        if (horizontalIndex != -1) {
          if (x != -1000f) {
            // Repeats the halo in the eight other cells of the grid, shifted by whole cell sizes.
            for (int k = 0; k < 3; k++) {
              for (int j = 0; j < 3; j++) {
                if (horizontalIndex == k && horizontalLine == j) {
                  continue;
                }
                offsetX = x + (k - horizontalIndex) * (brushCanvas.getWidth() / 3);
                offsetY = y + (j - horizontalLine) * (brushCanvas.getHeight() / 3);
                paint.setShader(new RadialGradient(
                    offsetX, offsetY,
                    glowRadius,
                    colors,
                    gradientStops,
                    Shader.TileMode.CLAMP));
                brushCanvas.drawCircle(offsetX, offsetY, glowRadius, paint);
              }
            }
          }
        }

        if (isMirrored()) {
          paint.setShader(new RadialGradient(
              brushCanvas.getWidth() - x, y, glowRadius, colors,
              gradientStops, Shader.TileMode.MIRROR
          ));
          brushCanvas.drawCircle(brushCanvas.getWidth() - x, y, glowRadius, paint);

          if (isClosed()) {
            // The mirrored closed copy sits at the point's distance from the middle, e.g. x 700 on
            // width 1000 gives 200.
            offsetX = Math.abs((brushCanvas.getWidth() / 2) - x);
            paint.setShader(new RadialGradient(
                offsetX, y,
                glowRadius,
                colors,
                gradientStops,
                Shader.TileMode.CLAMP));
            brushCanvas.drawCircle(offsetX, y, glowRadius, paint);
          }
        }

        brushCanvas.restore();
      }
    }

    points.add(new Point(x, y));
    int needToRemove = -1;
    // Drains from the oldest entry and stops at the first one still within glowRadius. Once the
    // host is finished every entry qualifies. Otherwise the newest entry, at distance zero, always
    // stops the loop, so the queue never empties here.
    for (int i = 0; i < points.size(); i++) {
      Point point = points.get(i);
      boolean isFar = point.distance(x, y) > glowRadius;
      if (getHost().finished || isFar) {
        // 绘制所有对称点和镜像点
        for (int j = 0; j < getSymmetryCount(); j++) {
          brushCanvas.save();
          brushCanvas.rotate(360f / getSymmetryCount() * j,
              isStartOfStroke() ? ox : getCenterX(),
              isStartOfStroke() ? oy : getCenterY());
          brushCanvas.drawCircle(point.getX(), point.getY(), strokeWidth, getHost().paint);

          //开启镜像,一边画一个圆
          if (isClosed()) {
            float temp;
            if (point.getX() < brushCanvas.getWidth() / 2) {
              temp = point.getX();
            } else {
              temp = brushCanvas.getWidth() - point.getX();
            }
            brushCanvas.drawCircle(brushCanvas.getWidth() / 2 + temp, point.getY(), strokeWidth, getHost().paint);
          }

          if (verticalIndex != -1) {
            if (point.getX() != -1000f) {
              // Each queued dot is repeated relative to its own row; a negative x falls back to
              // the current row.
              int pointRow = point.getX() >= 0 ? (int) (point.getY() / (brushCanvas.getHeight() / 4)) : verticalIndex;
              for (int k = 0; k < 4; k++) {
                if (pointRow != k) {
                  brushCanvas.drawCircle(point.getX(), point.getY() + (k - pointRow) * (brushCanvas.getHeight() / 4), strokeWidth, getHost().paint);
                }
              }
            }
          }

          if (horizontalIndex != -1) {
            if (point.getX() != -1000f) {
              // Likewise for the grid: the dot's own column and row are used, or the current ones
              // when x is negative.
              int pointCol = point.getX() >= 0 ? (int) (point.getX() / (brushCanvas.getWidth() / 3f)) : horizontalIndex;
              int pointLine = point.getX() >= 0 ? (int) (point.getY() / (brushCanvas.getHeight() / 3)) : horizontalLine;
              for (int k = 0; k < 3; k++) {
                for (int p = 0; p < 3; p++) {
                  if (pointCol == k && pointLine == p) {
                    continue;
                  }
                  brushCanvas.drawCircle(point.getX() + (k - pointCol) * (brushCanvas.getWidth() / 3), point.getY() + (p - pointLine) * (brushCanvas.getHeight() / 3), strokeWidth, getHost().paint);
                }
              }
            }
          }

          if (isMirrored()) {
            brushCanvas.drawCircle(brushCanvas.getWidth() - point.getX(), point.getY(), strokeWidth, getHost().paint);
            if (isClosed()) {
              brushCanvas.drawCircle(Math.abs((brushCanvas.getWidth() / 2) - point.getX()), point.getY(), strokeWidth, getHost().paint);
            }
          }
          brushCanvas.restore();
        }
        needToRemove = i;
      } else {
        break;
      }
    }

    // 移除已绘制的点
    for (int i = needToRemove; i >= 0; --i) {
      try {
        points.remove(i);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // phase cycles 0 to 6 and cycle cycles 0 to 41.
    phase = phase > 5 ? 0 : phase + 1;

    cycle = cycle > 40 ? 0 : cycle + 1;

    // 更新笔画包围盒
    getHost().updateExtent(x, y, glowRadius);
  }


}
