/*
 * Mirrors the coloring picture record with the same seven fields and accessor names, plus an extra
 * byte array stored as given by the constructor and setExtraData. State is a long bit set tested
 * against the FLAG constants; nothing in the class checks the values or derives one field from
 * another.
 */
package com.ixtafen.magicdoodle.database.model;

public class MaskPicture {

    private long code;
    private int order;
    private long state;
    private int width;
    private int height;
    private String mask;
    private String preview;
    private byte[] extraData;

    /**
     * Bit values: locked 1, drawed 4, lock tag 8, lock state 16, FLAG_PIC_31_41 32. These match
     * the ColoringPicture bit positions, with bit 1 left without a name.
     */
    public static final long FLAG_LOCKED = 1 << 0;
    public static final long FLAG_DRAWED = 1 << 2;
    public static final long FLAG_LOCK_TAG = 1 << 3;
    public static final long FLAG_LOCK_STATE = 1 << 4;
    public static final long FLAG_PIC_31_41 = 1 << 5;

    public MaskPicture() {
    }

    public MaskPicture(long code, int order, long state, int width, int height, String mask, String preview, byte[] extraData) {
        this.code = code;
        this.order = order;
        this.state = state;
        this.width = width;
        this.height = height;
        this.mask = mask;
        this.preview = preview;
        this.extraData = extraData;
    }

    public long getCode() {
        return code;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its bytes changes this
     * record.
     */
    public byte[] getExtraData() {
        return extraData;
    }

    public int getHeight() {
        return height;
    }

    public String getMask() {
        return mask;
    }

    public int getOrder() {
        return order;
    }

    public String getPreview() {
        return preview;
    }

    public long getState() {
        return state;
    }

    public int getWidth() {
        return width;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setState(long state) {
        this.state = state;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
