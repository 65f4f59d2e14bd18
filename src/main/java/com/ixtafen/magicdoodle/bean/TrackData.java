/*
 * Holds a versioned drawing track as a list of BrushRecord entries plus an index array and an
 * optional name, and reads or writes it through BinaryReader/BinaryWriter. read() dispatches on
 * the stream header. Header 1 holds the older BaseAction layout, which fromActions converts;
 * header 5 adds a nullable name, and other headers carry no name. toByteArray always builds its
 * writer with 5 and the fields the case-5 branch reads, so a track loaded from any older layout is
 * saved in the newest one.
 */
package com.ixtafen.magicdoodle.bean;

import com.ixtafen.magicdoodle.brush.BrushEnum;
import com.ixtafen.magicdoodle.brush.new_imp2.BrushEnums;
import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BinaryWriter;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含
 * 每一次画笔的操作 相当于画笔触碰屏幕 到离开屏幕的完整操作
 */
public class TrackData {
    public int version;
    public String name;
    public int[] indices;
    public ArrayList<BrushRecord> actions;

    public TrackData(int version, int[] indices, ArrayList<BrushRecord> actions) {
        // Leaves the name null; the four-argument constructor does the actual assignment.
        this(version, null, indices, actions);
    }

    private static Unit writeString(String e,BinaryWriter os2) {
        os2.writeString(e);
        return null;
    }
    private static Unit writeAction(BrushRecord e,BinaryWriter os2) {
        e.toByteArray(os2);
        return null;
    }

    public static TrackData read(BinaryReader reader) {
        switch (reader.getHeader()) {
            case 1:
                return readLegacy(reader);
            case 5:
                // The field order must match toByteArray: version, nullable name, index array,
                // then the records.
                return new TrackData(reader.readInt(), reader.readNullable(BinaryReader::readString), reader.readIntArray(), reader.readCollection(BrushRecord::read));
            default:
                // Any header other than 1 or 5 is read without a name field.
                return new TrackData(reader.readInt(), reader.readIntArray(), reader.readCollection(BrushRecord::read));
        }
    }

    public static TrackData fromActions(int version, List<BaseAction> actions) {
        // Converted tracks always get an empty index array.
        final int[] index = new int[0];
        final ArrayList<BrushRecord> array1 = new ArrayList<>();
        for (BaseAction action : actions) {
            final int color = action.color;
            final int centralSymmetryNum = action.getCentralSymmetryNum();
            final boolean axialSymmetry = action.isAxialSymmetry();
            final boolean mirrored4 = action.isMirrored4();
            final boolean mirrored9 = action.isMirrored9();
            final boolean rotateSymmetric = action.isRotateSymmetric();
            final boolean rotatePoint = action.isRotatePoint();
            final String brushName = action.getBrushName();
            // Points and random values are copied into new lists, so the records do not share
            // lists with the source actions.
            final ArrayList<Point> points = new ArrayList<>(action.points);
            final ArrayList<Float> random = new ArrayList<>(action.random);
            final float brushSize = action.brushSize;
            final boolean isColoring = action.isColoring;
            final int colorStyle = action.colorStyle;
            final int oldWork = action.isOldWork();
            final boolean isFreePaint=action.isFreePaint;

            // Brush names are matched against BrushEnum class names. Without a match the number
            // defaults to FA_GUANG_XIAN, and with several matches the last one wins because the
            // loop has no break.
            int brushNum = BrushEnums.FA_GUANG_XIAN.No;
            for (BrushEnum temp : BrushEnum.values()) {
                if (temp.getClsName().equals(brushName)) {
                    brushNum = temp.number;
                }
            }

            // Every converted record is enabled; BaseAction's radius is not carried over.
            array1.add(new BrushRecord(color, centralSymmetryNum, axialSymmetry, mirrored4, mirrored9, rotateSymmetric, rotatePoint,
                    brushNum, true, points, random, brushSize, isColoring, colorStyle, isFreePaint, oldWork));
        }
        return new TrackData(version, index, array1);
    }

    private static TrackData readLegacy(BinaryReader reader) {
        // Legacy layout: a version int followed by BaseAction records in their unversioned field
        // order.
        return fromActions(reader.readInt(), reader.readCollection(BaseAction::new));
    }

    public BinaryWriter toByteArray() {
        final BinaryWriter stream2 = new BinaryWriter(5);
        stream2.writeInt(version);
        // The name is written as nullable, so a track built without a name still round-trips
        // through the case-5 branch of read().
        stream2.writeNullable(name,(e,os1) -> writeString(e,os1));
        stream2.writeIntArray(indices);
        stream2.writeCollection(actions,(e,os2) -> writeAction(e,os2));
        return stream2;
    }

    public TrackData(int version, String name, int[] indices, ArrayList<BrushRecord> actions) {
        this.version = version;
        this.name = name;
        this.indices = indices;
        this.actions = actions;
    }
}
