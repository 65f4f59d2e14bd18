/*
 * Round-trip tests of the saved painting binary format. Each test fills an object, writes it
 * through a BinaryWriter, reads the bytes back through a BinaryReader and compares the result
 * field by field. The first test covers one BaseAction, written by its toByteArray and read by its
 * BinaryReader constructor. The second covers a whole TrackData holding two BrushRecords, written
 * by toByteArray and read by the static read. Floats are compared with a delta of 0, so any loss
 * of precision in the format fails a test.
 */
package com.ixtafen.magicdoodle.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BinaryWriter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class SavedPaintingFormatTest {

    /** A legacy action written by BaseAction reads back field for field. */
    @Test
    public void baseActionWrittenIsReadBack() {
        BaseAction action = new BaseAction();
        // Every field set here gets a value other than its default, so a field the reader skips or
        // leaves at its default shows up as a mismatch.
        action.setColor(0xFF112233);
        action.setRadius(7);
        action.setBrushName("brush.X");
        action.setCentralSymmetryNum(6);
        action.setAxialSymmetry(true);
        action.getPoints().add(new Point(1.5f, 2.5f));
        action.getPoints().add(new Point(3f, 4f));
        action.getRandom().add(0.25f);
        action.brushSize = 0.8f;
        action.isColoring = true;
        action.colorStyle = 5;
        action.isFreePaint = true;

        BinaryWriter writer = new BinaryWriter(1);
        action.toByteArray(writer);
        BaseAction read = new BaseAction(new BinaryReader(writer.toByteArray()));

        assertEquals(0xFF112233, read.getColor());
        assertEquals(7, read.getRadius());
        assertEquals("brush.X", read.getBrushName());
        assertEquals(6, read.getCentralSymmetryNum());
        assertTrue(read.isAxialSymmetry());
        assertEquals(2, read.getPoints().size());
        assertEquals(3f, read.getPoints().get(1).getX(), 0f);
        assertEquals(4f, read.getPoints().get(1).getY(), 0f);
        assertEquals(0.25f, read.getRandom().get(0), 0f);
        assertEquals(0.8f, read.getBrushSize(), 0f);
        assertTrue(read.getisColoring());
        assertEquals(5, read.getColorStyle());
        assertTrue(read.isFreePaint);
        assertEquals(0, read.isOldWork());
    }

    /** A track of two records written by toByteArray reads back record for record. */
    @Test
    public void trackDataWrittenIsReadBack() {
        ArrayList<BrushRecord> records = new ArrayList<>();
        // Every boolean argument of the second record is the opposite of the one at the same
        // position in the first. A shifted or swapped flag therefore fails, and so does a flag
        // that is lost. The second record also covers a negative int, a single point and an empty
        // random list.
        records.add(new BrushRecord(0xFF102030, 6, true, false, true, false, true, 7, true,
                new ArrayList<>(Arrays.asList(new Point(1f, 2f), new Point(3.5f, 4.5f))),
                new ArrayList<>(Arrays.asList(0.25f)), 0.7f, false, 3, true, 0));
        records.add(new BrushRecord(0xFF405060, 1, false, true, false, true, false, -2, false,
                new ArrayList<>(Arrays.asList(new Point(9f, 8f))), new ArrayList<>(), 0.5f, true, 5, false, 1));
        TrackData track = new TrackData(3, "work", new int[]{4, 2}, records);

        // toByteArray hands back the writer, and the writer's own toByteArray gives the bytes that
        // the reader parses.
        TrackData read = TrackData.read(new BinaryReader(track.toByteArray().toByteArray()));

        assertEquals(3, read.version);
        assertEquals("work", read.name);
        assertArrayEquals(new int[]{4, 2}, read.indices);
        assertEquals(2, read.actions.size());
        for (int i = 0; i < 2; i++) {
            BrushRecord a = records.get(i), b = read.actions.get(i);
            assertEquals(a.color, b.color);
            assertEquals(a.centralSymmetryNum, b.centralSymmetryNum);
            // The eight flags are compared as one array, so a failure prints all of them side by
            // side.
            assertArrayEquals(new boolean[]{a.axialSymmetry, a.mirrored4, a.mirrored9, a.rotateSymmetric, a.rotatePoint, a.isEnabled, a.isColoring, a.isFreePaint},
                    new boolean[]{b.axialSymmetry, b.mirrored4, b.mirrored9, b.rotateSymmetric, b.rotatePoint, b.isEnabled, b.isColoring, b.isFreePaint});
            assertArrayEquals(new int[]{a.brushNumber, a.colorStyle, a.oldWork}, new int[]{b.brushNumber, b.colorStyle, b.oldWork});
            assertEquals(a.brushSize, b.brushSize, 0f);
            // The random lists are compared with List.equals, which checks each Float with
            // Float.equals, so the bits must match exactly.
            assertEquals(a.random, b.random);
            assertEquals(a.points.size(), b.points.size());
            for (int j = 0; j < a.points.size(); j++) {
                assertEquals(a.points.get(j).getX(), b.points.get(j).getX(), 0f);
                assertEquals(a.points.get(j).getY(), b.points.get(j).getY(), 0f);
            }
        }
    }
}
