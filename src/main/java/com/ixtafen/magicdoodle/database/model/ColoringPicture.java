/*
 * Carries the fields of one coloring picture record: a long code, an int order, width and height,
 * two strings and a long state used as a bit set. Getters and setters read and write the fields
 * directly, and the full constructor fills all seven in declaration order.
 */
package com.ixtafen.magicdoodle.database.model;

public class ColoringPicture {

    private long code;
    private int order;
    private long state;
    private int width;
    private int height;
    private String mask;
    private String preview;

    /**
     * State flags are single bits: locked 1, drawed 4, lock tag 8, lock state 16, download 32. Bit
     * 1 (value 2) has no constant, so a state of 5 means locked and drawed.
     */
    public static final long FLAG_COLOR_LOCKED = 1 << 0;
    public static final long FLAG_COLOR_DRAWED = 1 << 2;
    public static final long FLAG_COLOR_LOCK_TAG = 1 << 3;
    public static final long FLAG_COLOR_LOCK_STATE = 1 << 4;
    public static final long FLAG_COLOR_DOWNLOAD = 1 << 5;

    public ColoringPicture() {
    }

    public ColoringPicture(long code, int order, long state, int width, int height, String mask, String preview) {
        this.code = code;
        this.order = order;
        this.state = state;
        this.width = width;
        this.height = height;
        this.mask = mask;
        this.preview = preview;
    }

    public long getCode() {
        return code;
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
