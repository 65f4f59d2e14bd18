// Stands in for the maker's com.ixtafen.util.OptList: an ArrayList with a bounds-safe getter.
package com.ixtafen.util;

import java.util.ArrayList;

public class OptList<T> extends ArrayList<T> {
    public OptList() {
    }

    public OptList(int initialCapacity) {
        super(initialCapacity);
    }

    /** The element at index, or null when index is out of range. */
    public T opt(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }
}
