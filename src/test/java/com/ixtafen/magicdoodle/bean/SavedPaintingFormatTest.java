package com.ixtafen.magicdoodle.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtafen.magicdoodle.utils.BinaryReader;
import com.ixtafen.magicdoodle.utils.BinaryWriter;

import org.junit.Test;

public class SavedPaintingFormatTest {

    /** A legacy action written by BaseAction reads back field for field. */
    @Test
    public void baseActionWrittenIsReadBack() {
        BaseAction action = new BaseAction();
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
}
