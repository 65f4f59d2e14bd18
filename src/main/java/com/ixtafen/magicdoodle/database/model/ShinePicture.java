/*
 * Holds a shine picture record in seven shine-prefixed fields and exposes each field under three
 * accessor names: the generic names shared with MaskPicture and ColoringPicture, camel-case shine
 * names, and underscore shine names. All three sets read and write the same fields, so a value set
 * through one name is returned by the other two. For example, setShine_width(40) makes getWidth()
 * and getShineWidth() both return 40. The state flags keep the bit positions of MaskPicture but
 * have no drawed bit.
 */
package com.ixtafen.magicdoodle.database.model;

public class ShinePicture {

    private long shineCode;
    private int shineOrder;
    private long shineState;
    private int shineWidth;
    private int shineHeight;
    private String shine;
    private String shinePreview;

    /**
     * Bit values: locked 1, lock tag 8, lock state 16, FLAG_PIC_31_41 32. Bits 1 and 2 have no
     * constant here, unlike MaskPicture, where bit 2 (value 4) means drawed.
     */
    public static final long FLAG_LOCKED = 1 << 0;
    public static final long FLAG_LOCK_TAG = 1 << 3;
    public static final long FLAG_LOCK_STATE = 1 << 4;
    public static final long FLAG_PIC_31_41 = 1 << 5;

    public ShinePicture() {
    }

    /**
     * Parameters map one to one onto the fields in declaration order, with no checks on width,
     * height or the strings.
     */
    public ShinePicture(long shineCode, int shineOrder, long shineState, int shineWidth, int shineHeight, String shine, String shinePreview) {
        this.shineCode = shineCode;
        this.shineOrder = shineOrder;
        this.shineState = shineState;
        this.shineWidth = shineWidth;
        this.shineHeight = shineHeight;
        this.shine = shine;
        this.shinePreview = shinePreview;
    }

    public long getCode() {
        return shineCode;
    }

    public int getHeight() {
        return shineHeight;
    }

    /**
     * Returns the shine string under the mask name, so getMask, getShine and getShine_shine all
     * give the same value.
     */
    public String getMask() {
        return shine;
    }

    public int getOrder() {
        return shineOrder;
    }

    public String getPreview() {
        return shinePreview;
    }

    public String getShine() {
        return shine;
    }

    public long getShineCode() {
        return shineCode;
    }

    public int getShineHeight() {
        return shineHeight;
    }

    public int getShineOrder() {
        return shineOrder;
    }

    public String getShinePreview() {
        return shinePreview;
    }

    public long getShineState() {
        return shineState;
    }

    public int getShineWidth() {
        return shineWidth;
    }

    /**
     * The underscore aliases below return the same fields as the generic and camel-case getters
     * above.
     */
    public long getShine_code() {
        return shineCode;
    }

    public int getShine_height() {
        return shineHeight;
    }

    public int getShine_order() {
        return shineOrder;
    }

    public String getShine_preview() {
        return shinePreview;
    }

    public String getShine_shine() {
        return shine;
    }

    public long getShine_state() {
        return shineState;
    }

    public int getShine_width() {
        return shineWidth;
    }

    public long getState() {
        return shineState;
    }

    public int getWidth() {
        return shineWidth;
    }

    public void setCode(long shineCode) {
        this.shineCode = shineCode;
    }

    public void setHeight(int shineHeight) {
        this.shineHeight = shineHeight;
    }

    /**
     * Writes the shine field, the one that getShine and getShine_shine return.
     */
    public void setMask(String shine) {
        this.shine = shine;
    }

    public void setOrder(int shineOrder) {
        this.shineOrder = shineOrder;
    }

    public void setPreview(String shinePreview) {
        this.shinePreview = shinePreview;
    }

    public void setShine(String shine) {
        this.shine = shine;
    }

    public void setShineCode(long shineCode) {
        this.shineCode = shineCode;
    }

    public void setShineHeight(int shineHeight) {
        this.shineHeight = shineHeight;
    }

    public void setShineOrder(int shineOrder) {
        this.shineOrder = shineOrder;
    }

    public void setShinePreview(String shinePreview) {
        this.shinePreview = shinePreview;
    }

    public void setShineState(long shineState) {
        this.shineState = shineState;
    }

    public void setShineWidth(int shineWidth) {
        this.shineWidth = shineWidth;
    }

    /**
     * The underscore setters write the same fields as the generic and camel-case setters;
     * whichever runs last decides the value.
     */
    public void setShine_code(long shineCode) {
        this.shineCode = shineCode;
    }

    public void setShine_height(int shineHeight) {
        this.shineHeight = shineHeight;
    }

    public void setShine_order(int shineOrder) {
        this.shineOrder = shineOrder;
    }

    public void setShine_preview(String shinePreview) {
        this.shinePreview = shinePreview;
    }

    public void setShine_shine(String shine) {
        this.shine = shine;
    }

    public void setShine_state(long shineState) {
        this.shineState = shineState;
    }

    public void setShine_width(int shineWidth) {
        this.shineWidth = shineWidth;
    }

    public void setState(long shineState) {
        this.shineState = shineState;
    }

    public void setWidth(int shineWidth) {
        this.shineWidth = shineWidth;
    }
}
