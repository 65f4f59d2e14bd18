// Stands in for the maker's com.ixtafen.util.ShuffleUtils: seeded index shuffles.
package com.ixtafen.util;

import java.util.Random;

public final class ShuffleUtils {
    private ShuffleUtils() {
    }

    /** 0 until count in an order shuffled (Fisher-Yates) by seed. */
    public static int[] shuffledIndices(int count, long seed) {
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            indices[i] = i;
        }
        Random random = new Random(seed);
        for (int i = count - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = indices[i];
            indices[i] = indices[j];
            indices[j] = t;
        }
        return indices;
    }
}
