package com.ixtafen.magicdoodle.utils;

import java.nio.ByteBuffer;

/**
 * Math utility
 */

public class MathUtils {
    private static final ByteBuffer scratchBuffer = ByteBuffer.allocate(4);

    private MathUtils() {}

    /**
     * If min is greater than max the result is always max.
     */
    public static float clampFloat(float value, float min, float max) {
        return Math.min(max, Math.max(value, min));
    }

    public static int clampInt(int value, int min, int max) {
        return Math.min(max, Math.max(value, min));
    }

    /**
     * 当前的值在fromMin与fromMax之间的比率，映射到toMin与toMax之间
     * 1/2之间 取tomin与tomax中间位置
     * @param value  目标值
     * @param fromMin 起始最小值
     * @param fromMax 起始最大值
     * @param toMin 缩放到最小
     * @param toMax 缩放到最大
     * @return 映射后的值
     */
    public static float remap(float value, float fromMin, float fromMax, float toMin, float toMax){
        // Linear and unclamped: remap(5, 0, 10, 100, 200) gives 150 and remap(20, 0, 10, 100, 200)
        // gives 300. Equal fromMin and fromMax divide by zero.
        return toMin + (value - fromMin)/(fromMax - fromMin) * (toMax - toMin);
    }
}
