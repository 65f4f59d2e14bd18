/*
 * Holds a drawing's ordered list of BaseAction strokes together with a color and a name, and
 * supports appending, indexed lookup and removal from the end. The name defaults to the current
 * time in milliseconds and is regenerated by clear(). toByteArray writes only the color and the
 * actions, so the name is not part of that stream.
 */
package com.ixtafen.magicdoodle.bean;

import android.graphics.Color;

import com.ixtafen.magicdoodle.utils.BinaryWriter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 每一次画笔的操作 相当于抬起画笔 再放下 的完整操作
 * 数据放到 actions 里面
 */
public class PaintingTrack implements Serializable {
    private static final long serialVersionUID = -3996366403835134558L;

    /**
     * 0xFF000000 == -16777216
     */
    private List<BaseAction> actions = new ArrayList<>();
    private String name = new Long(System.currentTimeMillis()).toString();
    private int color = Color.BLACK;

    /**
     * Null actions are ignored, so this method never adds a null entry.
     */
    public void addAction(BaseAction action) {
        if (action != null) {
            actions.add(action);
        }
    }

    public void clear() {
        actions.clear();
        name = new Long(System.currentTimeMillis()).toString();
    }

    /**
     * Out-of-range positions, including negative ones, return null instead of throwing.
     */
    public BaseAction getAction(int pos) {
        if (pos >= 0 && pos < actions.size()) {
            return actions.get(pos);
        } else {
            return null;
        }
    }

    public List<BaseAction> getActions() {
        return actions;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    /**
     * Every action from pos to the end of the track is removed. The loop in the catch branch would
     * drop every action from pos to the end.
     */
    public void removeActionAfterPos(int pos) {
        try {
            // Clearing the subList view removes that range from the backing list in place; when
            // pos equals size, nothing is removed.
            actions.subList(pos, actions.size()).clear();
        } catch (ArrayIndexOutOfBoundsException e) {
            for (int i = actions.size() - 1; i >= pos; i--) {
                actions.remove(i);
            }
        }
    }

    public void removeLastAction() {
        // On an empty track the index becomes -1 and the call throws.
        actions.remove(actions.size() - 1);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int size() {
        return actions.size();
    }

    /**
     * Each action writes itself in BaseAction's unversioned layout after the leading color int.
     */
    public void toByteArray(BinaryWriter out) {
            out.writeInt(color);
            out.writeCollection(actions, (a, os) -> {
                a.toByteArray(os);
                return null;
            });
        }
}
