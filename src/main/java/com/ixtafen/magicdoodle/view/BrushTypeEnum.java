/*
 * Catalogue of brush styles for the drawing view. Each constant pairs an icon drawable with a
 * repeat count and five independent flags, and in this table no constant sets more than two flags.
 * Callers read the values through the getters, and values() returns the constants in declaration
 * order.
 */
package com.ixtafen.magicdoodle.view;

import com.drawapp.magicdoodle.R;

public enum BrushTypeEnum {
    /**
     * The int is rotateNum and the first boolean is symmetric: A variants leave symmetric off and
     * B variants turn it on, e.g. BRUSH_TYPE_3_B draws 3 copies with symmetric set.
     */
    BRUSH_TYPE_1_A(R.drawable.brush_type_1_a, 1, false, false, false, false, false),
    BRUSH_TYPE_1_B(R.drawable.brush_type_1_b, 1, true, false, false, false, false),
    BRUSH_TYPE_2_A(R.drawable.brush_type_2_a, 2, false, false, false, false, false),
    BRUSH_TYPE_2_B(R.drawable.brush_type_2_b, 2, true, false, false, false, false),
    BRUSH_TYPE_3_A(R.drawable.brush_type_3_a, 3, false, false, false, false, false),
    BRUSH_TYPE_3_B(R.drawable.brush_type_3_b, 3, true, false, false, false, false),
    BRUSH_TYPE_4_A(R.drawable.brush_type_4_a, 4, false, false, false, false, false),
    BRUSH_TYPE_4_B(R.drawable.brush_type_4_b, 4, true, false, false, false, false),
    BRUSH_TYPE_5_A(R.drawable.brush_type_5_a, 5, false, false, false, false, false),
    BRUSH_TYPE_5_B(R.drawable.brush_type_5_b, 5, true, false, false, false, false),
    BRUSH_TYPE_6_A(R.drawable.brush_type_6_a, 6, false, false, false, false, false),
    BRUSH_TYPE_6_B(R.drawable.brush_type_6_b, 6, true, false, false, false, false),
    BRUSH_TYPE_8_A(R.drawable.brush_type_8_a, 8, false, false, false, false, false),
    BRUSH_TYPE_9_B(R.drawable.brush_type_9_b, 9, true, false, false, false, false),
    BRUSH_TYPE_18_A(R.drawable.brush_type_18_a, 18, false, false, false, false, false),
    BRUSH_TYPE_36_A(R.drawable.brush_type_36_a, 36, false, false, false, false, false),
    /**
     * The special modes carry their own counts: the mirrored4 and mirrored9 brushes use 1, the
     * rotate-symmetric brush uses 2 with symmetric also on, and the rotate-point brush uses 7.
     */
    BRUSH_TYPE_4_C(R.drawable.brush_type_mirrored4, 1, false, true, false, false, false),
    BRUSH_TYPE_8_C(R.drawable.brush_type_rotatesymmetric, 2, true, false, false, true, false),
    BRUSH_TYPE_9_C(R.drawable.brush_type_mirrored9, 1, false, false, true, false, false),
    BRUSH_TYPE_7_C(R.drawable.brush_type_rotatepoint, 7, false, false, false, false, true);

    // 设定为对称
    private boolean symmetric;
    // 设定为镜像4笔刷
    private boolean mirrored4;
    // 设定为镜像9笔刷
    private boolean mirrored9;
    // 设定为对称8笔刷
    private boolean rotateSymmetric;
    // 设定为旋转笔刷
    private boolean rotatePoint;

    /**
     * Resource id in R.drawable for the brush's icon.
     */
    private int drawableId;

    /**
     * Per-brush count, from 1 up to 36 across the constants.
     */
    private int rotateNum;


    /**
     * Arguments follow the order drawable, count, symmetric, mirrored4, mirrored9,
     * rotateSymmetric, rotatePoint; keep new constants in that order.
     */
    BrushTypeEnum(int drawableId, int rotateNum, boolean symmetric, boolean mirrored4, boolean mirrored9, boolean rotateSymmetric, boolean rotatePoint) {
        this.drawableId = drawableId;
        this.rotateNum = rotateNum;
        this.symmetric = symmetric;
        this.mirrored4 = mirrored4;
        this.mirrored9 = mirrored9;
        this.rotateSymmetric = rotateSymmetric;
        this.rotatePoint = rotatePoint;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getRotateNum() {
        return rotateNum;
    }

    public boolean isMirrored4() {
        return mirrored4;
    }

    public boolean isMirrored9() {
        return mirrored9;
    }

    public boolean isRotatePoint() {
        return rotatePoint;
    }

    public boolean isRotateSymmetric() {
        return rotateSymmetric;
    }

    public boolean isSymmetric() {
        return symmetric;
    }
}
