/*
 * Holds one saved work: creation timestamp, update time, a nullable Long pic, size, thumbnail and
 * preview strings, painting bytes and a long state of bit flags. Plain getters and setters move
 * the fields in and out. The only logic is the background switch, which reads and rewrites state
 * through FlagOps.
 */
package com.ixtafen.magicdoodle.database.model;

import app.flags.FlagOps;

public class Work {

    private long timestamp;
    private long state;
    /**
     * Boxed, so it can be null. getPic and setPic pass it through without unboxing, so no
     * NullPointerException arises here.
     */
    private Long pic;
    private int width;
    private int height;
    private String thumbnail;
    private String preview;
    private long updateTime;
    private byte[] paintingData;

    public Work() {
    }

    public Work(long timestamp, long state, Long pic, int width, int height, String thumbnail, String preview, long updateTime, byte[] paintingData) {
        this.timestamp = timestamp;
        this.state = state;
        this.pic = pic;
        this.width = width;
        this.height = height;
        this.thumbnail = thumbnail;
        this.preview = preview;
        this.updateTime = updateTime;
        this.paintingData = paintingData;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getPaintingData() {
        return paintingData;
    }

    public Long getPic() {
        return pic;
    }

    public String getPreview() {
        return preview;
    }

    public long getState() {
        return state;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPaintingData(byte[] paintingData) {
        this.paintingData = paintingData;
    }

    public void setPic(Long pic) {
        this.pic = pic;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setState(long state) {
        this.state = state;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * State bits 1, 2, 4, 8 and 16. FLAG_USE_BG below adds 32, so all six are distinct single bits
     * of state.
     */
    public static final long FLAG_EMPTY = 1 << 0;
    public static final long FLAG_MASK = 1 << 1;
    public static final long FLAG_OLD_WORK = 1 << 2;
    public static final long FLAG_TRANSFER = 1 << 3;
    public static final long FLAG_DELETE = 1 << 4;

    // The background setting is kept as a bit in state.
    public boolean isEnableBg() {
        return FlagOps.contains(state, FLAG_USE_BG);
    }

    /**
     * True replaces state with FlagOps.or of state and FLAG_USE_BG, and false with FlagOps.andNot.
     * A later setState call replaces the whole state, including this bit.
     */
    public void setEnableBg(final boolean enableBg) {
        if (enableBg) {
            state = FlagOps.or(state, FLAG_USE_BG);
        } else {
            state = FlagOps.andNot(state, FLAG_USE_BG);
        }
    }

    /**
     * Declared after its use in isEnableBg, which is legal because it is a static compile-time
     * constant. Its value is 32.
     */
    public static final long FLAG_USE_BG = 1 << 5;
}
