/*
 * Lists eight picture choices, each pairing a drawable resource with a style number and a
 * symmetric flag.
 */
package com.ixtafen.magicdoodle.view;

import com.drawapp.magicdoodle.R;

public enum  PictureTypeEnum {
    /**
     * styleNum runs from 0 to 7 and equals each constant's ordinal; symmetric is true for every
     * second entry, starting with PICTURE_TYPE_2.
     */
    PICTURE_TYPE_1(R.drawable.ic_spiro_tu_1_2,0,false),
    PICTURE_TYPE_2(R.drawable.ic_spiro_tu_2_2,1,true),
    PICTURE_TYPE_3(R.drawable.ic_spiro_tu_3_2,2,false),
    PICTURE_TYPE_4(R.drawable.ic_spiro_tu_4_2,3,true),
    PICTURE_TYPE_5(R.drawable.ic_spiro_tu_5_2,4,false),
    PICTURE_TYPE_6(R.drawable.ic_spiro_tu_6_2,5,true),
    PICTURE_TYPE_7(R.drawable.ic_spiro_tu_7_2,6,false),
    PICTURE_TYPE_8(R.drawable.ic_spiro_tu_8_2,7,true);

    private int drawableId;
    private int styleNum;
    private boolean symmetric;

    PictureTypeEnum(int drawableId, int styleNum, boolean isSymmetric){
        this.drawableId = drawableId;
        this.styleNum = styleNum;
        this.symmetric = isSymmetric;
    }

    public int getDrawableId(){
        return drawableId;
    }

    public int getStyleNum() {
        return styleNum;
    }

    public boolean isSymmetric(){
        return symmetric;
    }
}
