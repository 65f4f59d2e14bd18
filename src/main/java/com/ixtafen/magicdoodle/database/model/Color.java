/*
 * Holds one color record as a mutable bean: an optional Long id, a packed int color, a long state
 * read as bit flags and an extra byte array. The full constructor or the setters store each value
 * exactly as given.
 */
package com.ixtafen.magicdoodle.database.model;

public class Color {

    private Long id;
    private long state;
    private int color;
    private byte[] extraData;

    /**
     * Bit values for state: FLAG_FORE_COLOR is 1 and FLAG_INNER is 2, so a state of 3 has both
     * set.
     */
    public static final long FLAG_FORE_COLOR = 1 << 0;
    public static final long FLAG_INNER = 1 << 1;

    public Color() {
    }

    public Color(Long id, long state, int color, byte[] extraData) {
        this.id = id;
        this.state = state;
        this.color = color;
        this.extraData = extraData;
    }

    public int getColor() {
        return color;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public Long getId() {
        return id;
    }

    public long getState() {
        return state;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setState(long state) {
        this.state = state;
    }
}
