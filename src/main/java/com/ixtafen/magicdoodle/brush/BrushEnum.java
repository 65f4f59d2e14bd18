/*
 * Lists the six selectable brushes; each constant ties an order number to a view id, an icon
 * drawable, the fully qualified name of its brush class and an umengId string.
 */
package com.ixtafen.magicdoodle.brush;

import com.drawapp.magicdoodle.R;

public enum  BrushEnum {

    FA_GUANG_XIAN(1, R.id.fa_guang_xian, R.drawable.ic_nihongbi, FaGuangXian.class.getName(), "brush_fa_guang_xian"),
    JIAN_BIAN_XIAN(2, R.id.jian_bian_xian, R.drawable.ic_caiguangbi, JianBianXian.class.getName(), "brush_jian_bian_xian"),
    MAO_BI(3, R.id.mao_bi, R.drawable.ic_maobi, MaoBi.class.getName(), "brush_mao_bi"),
    SAN_XIN(4, R.id.san_xin, R.drawable.ic_sandian, SanXin.class.getName(), "brush_san_xin"),
    FA_GUANG_DIAN(5, R.id.fa_guang_dian, R.drawable.ic_dian, FaGuangDian.class.getName(), "brush_fa_guang_dian"),
    CHUN_SE_XIAN(6, R.id.chu_se_xian, R.drawable.ic_chun_se, ChuSeXian.class.getName(), "brush_chu_se_xian");

    /**
     * Public and read directly; unlike the other values, it has no getter.
     */
    public int number;
    private int resId;
    private int drawableId;
    private String clsName;
    private String umengId;

    BrushEnum(int number, int resId, int drawableId, String clsName, String umengId) {
        this.number = number;
        this.resId = resId;
        this.drawableId = drawableId;
        this.clsName = clsName;
        this.umengId = umengId;
    }

    /**
     * Built with Class.getName, so the value can be passed to Class.forName to load the brush
     * class.
     */
    public String getClsName() {
        return clsName;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getResId() {
        return resId;
    }

    public String getUmengId() {
        return umengId;
    }
}
