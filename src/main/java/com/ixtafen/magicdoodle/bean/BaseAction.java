/*
 * Holds one stroke in the older PaintingTrack model: its points, random values, color, radius,
 * brush name, symmetry flags and paint options. The stroke can be written to a BinaryWriter and
 * rebuilt from a BinaryReader stream. The reader constructor and toByteArray must keep the same
 * field order and types, because the stream carries no field names. TrackData.readLegacy rebuilds
 * these objects and converts them to BrushRecord, which keeps every field except radius and maps
 * brushName to a brush number.
 */
package com.ixtafen.magicdoodle.bean;

import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BinaryWriter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据层面可还原为字节流
 */
public class BaseAction implements Serializable {
    private static final long serialVersionUID = -6329554051414773249L;


    protected List<Point> points = new ArrayList<>();
    /**
     * Stored per stroke and serialized as a float list directly after the points.
     */
    protected List<Float> random = new ArrayList<>();
    /**
     * The defaults 0.5 here and colorStyle 3 below match the values BrushRecord assigns when older
     * data lacks these fields.
     */
    protected float brushSize = 0.5f;
    private String brushName;
    /**
     * 中心对称轴数
     */
    private int centralSymmetryNum;
    /**
     * 是否沿中心直线对称
     */
    private boolean isAxialSymmetry;

    private boolean isMirrored4;
    private boolean isMirrored9;
    private boolean isRotateSymmetric;
    private boolean isRotatePoint;

    protected int color;
    protected int radius;
    protected boolean isColoring = false;
    protected int colorStyle=3;
    /**
     * An int rather than a boolean; it is copied unchanged into BrushRecord.oldWork.
     */
    private int isOldWork=0;

    protected boolean isFreePaint;



    /**
     * Only this constructor sets radius to 3; the reader constructor takes radius from the stream.
     */
    public BaseAction() {
        //defaultwidth
        radius=3;
    }

    public String getBrushName() {
        return brushName;
    }

    public float getBrushSize() {
        return brushSize;
    }

    public int getCentralSymmetryNum() {
        return centralSymmetryNum;
    }

    public int getColor() {
        return color;
    }
    public int getColorStyle() {
        return colorStyle;
    }

    public List<Point> getPoints() {
        return points;
    }

    public int getRadius() {
        return radius;
    }

    public List<Float> getRandom() {
        return random;
    }
    public boolean getisColoring(){
        return isColoring;
    }

    public boolean isAxialSymmetry() {
        return isAxialSymmetry;
    }

    public boolean isMirrored4() {
        return isMirrored4;
    }

    public boolean isMirrored9() {
        return isMirrored9;
    }
    public int isOldWork() {
        return isOldWork;
    }


    public boolean isRotatePoint() {
        return isRotatePoint;
    }

    public boolean isRotateSymmetric() {
        return isRotateSymmetric;
    }

    public void setAxialSymmetry(boolean axialSymmetry) {
        isAxialSymmetry = axialSymmetry;
    }

    public void setBrushName(String brushName) {
        this.brushName = brushName;
    }

    public void setCentralSymmetryNum(int centralSymmetryNum) {
        this.centralSymmetryNum = centralSymmetryNum;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
    /**
     * Reads in exactly the order toByteArray writes: color, radius, brush name, symmetry count,
     * five flags, points, random values, brush size, coloring, color style, free-paint and
     * old-work. Reordering either side shifts every later field.
     */
    public BaseAction(BinaryReader reader) {
        color = reader.readInt();
        radius = reader.readInt();
        brushName = reader.readString();
        centralSymmetryNum = reader.readInt();
        isAxialSymmetry = reader.readBoolean();

        isMirrored4 = reader.readBoolean();
        isMirrored9 = reader.readBoolean();
        isRotateSymmetric = reader.readBoolean();
        isRotatePoint = reader.readBoolean();

        // Each point is rebuilt by Point's reader constructor, the counterpart of writeToByteArray
        // used in toByteArray.
        points = reader.readCollection(Point::new);
        random = reader.readList(BinaryReader::readFloat);
        brushSize = reader.readFloat();
        isColoring=reader.readBoolean();
        colorStyle=reader.readInt();

        isFreePaint = reader.readBoolean();

        isOldWork = reader.readInt();
    }
    /**
     * Writes no version marker, so this layout can only be read back by the reader constructor
     * above, in the same order.
     */
    public void toByteArray(BinaryWriter exportData) {
        exportData.writeInt(color);
        exportData.writeInt(radius);
        exportData.writeString(brushName);
        exportData.writeInt(centralSymmetryNum);
        exportData.writeBoolean(isAxialSymmetry);

        exportData.writeBoolean(isMirrored4);
        exportData.writeBoolean(isMirrored9);
        exportData.writeBoolean(isRotateSymmetric);
        exportData.writeBoolean(isRotatePoint);

        exportData.writeCollection(points, (e, os2) -> {
            e.writeToByteArray(exportData);
            return null;
        });


        // A null list is replaced by an empty one before writing, so the stream always holds a
        // list (possibly of length zero) where the reader expects one, and the field stays
        // non-null afterwards.
        if (random == null) {
            random = new ArrayList<>();
        }
        exportData.writeList(random, (e, os1) -> {
            os1.writeFloat(e);
            return null;
        });

        exportData.writeFloat(brushSize);
        exportData.writeBoolean(isColoring);
        exportData.writeInt(colorStyle);
        exportData.writeBoolean(isFreePaint);
        exportData.writeInt(isOldWork);
    }
}
