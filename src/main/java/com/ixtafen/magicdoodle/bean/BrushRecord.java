/*
 * Stores one stroke in the current track format as public fields: color, brush number, enabled
 * flag, symmetry settings, points, random values and paint options. read() takes a leading version
 * int, and the private reader constructor fills fields added in later versions with defaults.
 * toByteArray always writes version 4 with every field, so records saved again are always in the
 * newest layout. copy() starts a new BrushStroke that reuses these settings with empty point and
 * random lists.
 */
package com.ixtafen.magicdoodle.bean;

import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BinaryWriter;

import kotlin.Unit;

import java.util.ArrayList;

public class BrushRecord {
    public int centralSymmetryNum;
    public boolean axialSymmetry;
    public boolean mirrored4;
    public boolean mirrored9;
    public boolean rotateSymmetric;
    public boolean rotatePoint;
    public ArrayList<Point> points;
    public ArrayList<Float> random;
    public float brushSize;
    public boolean isColoring;
    public int colorStyle;
    public int oldWork;
    public boolean isEnabled;

    public boolean isFreePaint;
    public int color;
    public int brushNumber;

    public BrushRecord(int color, int centralSymmetryNum, boolean axialSymmetry, boolean isMirrored4, boolean isMirrored9, boolean isRotateSymmetric, boolean isRotatePoint
            , int brushNumber, boolean isEnabled, ArrayList<Point> points, ArrayList<Float> random, float brushSize, boolean isColoring,
                       int colorStyle, boolean isFreePaint, int oldWork) {
        this.color=color;
        this.centralSymmetryNum = centralSymmetryNum;
        this.axialSymmetry = axialSymmetry;
        this.mirrored4=isMirrored4;
        this.mirrored9=isMirrored9;
        this.rotateSymmetric=isRotateSymmetric;
        this.rotatePoint=isRotatePoint;
        this.brushNumber = brushNumber;
        this.isEnabled = isEnabled;
        this.points = points;
        this.random = random;
        this.brushSize=brushSize;
        this.isColoring=isColoring;
        this.colorStyle=colorStyle;
        this.isFreePaint=isFreePaint;
        this.oldWork=oldWork;

    }
    public static BrushRecord read(BinaryReader reader) {
        // The first int of each record is its version, which selects the optional fields the
        // constructor reads.
        return new BrushRecord(reader,reader.readInt());
    }
    private static Point readPoint(BinaryReader reader) {
        return new Point(reader);
    }
    private static Float readFloat(BinaryReader reader) {
        return reader.readFloat();
    }
    private static Unit writePoint(Point e, BinaryWriter os2) {
        e.writeToByteArray(os2);
        return null;
    }
    private static Unit writeFloat(Float e, BinaryWriter os1) {
        os1.writeFloat(e);
        return null;
    }

    /**
     * The copy gets fresh, empty points and random lists and so shares no list with this record;
     * the returned stroke wraps the new record, not this one.
     */
    public BrushStroke<BrushRecord> copy() {
        return new BrushStroke<>(new BrushRecord(color,centralSymmetryNum, axialSymmetry, mirrored4, mirrored9, rotateSymmetric, rotatePoint,brushNumber, isEnabled
                , new ArrayList<>(), new ArrayList<>(), brushSize, isColoring,colorStyle, isFreePaint, oldWork));
    }

    public void toByteArray(BinaryWriter exportData) {
        // Version tag that read() consumes first. The fields follow in the order of the version-4
        // path of the reader constructor, which differs from the public constructor's parameter
        // order because the mirror and rotate flags come near the end.
        exportData.writeInt(4);
        exportData.writeInt(color);
        exportData.writeInt(centralSymmetryNum);
        exportData.writeBoolean(axialSymmetry);
        exportData.writeInt(brushNumber);
        exportData.writeBoolean(isEnabled);
        exportData.writeCollection(points, (e,os1) -> writePoint(e,os1));
        exportData.writeList(random, (e,os1) -> writeFloat(e,os1));
        exportData.writeFloat(brushSize);
        exportData.writeBoolean(isColoring);
        exportData.writeInt(colorStyle);
        exportData.writeBoolean(isFreePaint);
        exportData.writeBoolean(mirrored4);
        exportData.writeBoolean(mirrored9);
        exportData.writeBoolean(rotateSymmetric);
        exportData.writeBoolean(rotatePoint);
        exportData.writeInt(oldWork);


    }

    /**
     * Example: a version-2 record reads everything up to the points, then random values, brush
     * size, coloring, color style and free-paint. It gets all four mirror and rotate flags false
     * and oldWork 0. A version of 0, or anything above 4, reads only up to the points, and every
     * later field takes its default.
     */
    private BrushRecord(BinaryReader reader, int version) {
        int color = reader.readInt();
        int centralSymmetryNum = reader.readInt();
        boolean axialSymmetry = reader.readBoolean();
        int brushNumber = reader.readInt();
        boolean isEnabled = reader.readBoolean();
        ArrayList<Point> points = reader.readCollection(BrushRecord::readPoint);

        // fields below only exist in later format versions; older data gets defaults
        final ArrayList<Float> random;
        // Random values are present from version 1 onward; any other version gets an empty list.
        if (version == 1 || version == 2 || version == 3 || version == 4) {
            random = reader.readList(BrushRecord::readFloat);
        }else{
            random = new ArrayList<>();
        }

        final float brushSize;
        final boolean isColoring;
        final int colorStyle;
        final boolean isFreePaint;
        if (version == 2 || version == 3 || version == 4) {
            brushSize = reader.readFloat();
            isColoring=reader.readBoolean();
            colorStyle = reader.readInt();
            isFreePaint = reader.readBoolean();
        }else{
            // These defaults equal BaseAction's initial brushSize and colorStyle, so legacy
            // strokes convert consistently.
            brushSize = 0.5f;
            isColoring=false;
            colorStyle=3;
            isFreePaint = false;
        }

        final boolean isMirrored4;
        final boolean isMirrored9;
        final boolean isRotateSymmetric;
        final boolean isRotatePoint;
        if(version==3||version==4){
            isMirrored4=reader.readBoolean();
            isMirrored9=reader.readBoolean();
            isRotateSymmetric=reader.readBoolean();
            isRotatePoint=reader.readBoolean();
        }else{
            isMirrored4=false;
            isMirrored9=false;
            isRotateSymmetric=false;
            isRotatePoint=false;
        }

        final int oldWork;
        if (version == 4) {
            oldWork = reader.readInt();
        }else{
            oldWork=0;
        }

        // Fields are assigned only after all reads, so the stream is consumed in one fixed order
        // whatever the version.
        this.color = color;
        this.centralSymmetryNum = centralSymmetryNum;
        this.axialSymmetry = axialSymmetry;
        this.brushNumber = brushNumber;
        this.isEnabled = isEnabled;
        this.points = points;
        this.random = random;
        this.brushSize = brushSize;
        this.isColoring = isColoring;
        this.colorStyle = colorStyle;
        this.isFreePaint = isFreePaint;
        this.mirrored4=isMirrored4;
        this.mirrored9=isMirrored9;
        this.rotateSymmetric=isRotateSymmetric;
        this.rotatePoint=isRotatePoint;
        this.oldWork=oldWork;
    }
}
