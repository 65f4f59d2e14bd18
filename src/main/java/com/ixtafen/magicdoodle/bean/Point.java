/*
 * A two-dimensional float point with distance and midpoint helpers and binary read and write
 * through BinaryReader and BinaryWriter. The fields are written and read in the same order, x then
 * y, so the reader constructor and writeToByteArray must change together.
 */
package com.ixtafen.magicdoodle.bean;

import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BinaryWriter;

import java.io.Serializable;

/**
 * One touch point of a stroke. add and scl change this point and return it, so calls chain.
 */
public class Point implements Serializable {
    private static final long serialVersionUID = 1L;

    private float x;
    private float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Reads x then y, as writeToByteArray writes them.
     */
    public Point(BinaryReader reader) {
        // Java evaluates arguments left to right, so the first float read becomes x and the second
        // y; swapping them would transpose every point saved by writeToByteArray.
        this(reader.readFloat(), reader.readFloat());
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float distance(Point other) {
        return distance(other.x, other.y);
    }

    public float distance(float x, float y) {
        // Euclidean distance: from (0, 0) to (3, 4) this gives 5.
        return (float) Math.hypot(this.x - x, this.y - y);
    }

    public Point midPoint(Point other) {
        return new Point((x + other.x) / 2f, (y + other.y) / 2f);
    }

    /**
     * add and scl change the point itself, so call copy first to keep the original, as in
     * p.copy().scl(2).
     */
    public Point copy() {
        return new Point(x, y);
    }

    public Point add(Point other) {
        x += other.x;
        y += other.y;
        return this;
    }

    public Point scl(float scale) {
        x *= scale;
        y *= scale;
        return this;
    }

    public void writeToByteArray(BinaryWriter writer) {
        writer.writeFloat(x);
        writer.writeFloat(y);
    }
}
