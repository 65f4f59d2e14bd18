// Stands in for the maker's com.ixtafen.util.EventParams: builds event parameter maps from key/value pairs.
package com.ixtafen.util;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventParams {
    private final Map<String, String> map = new LinkedHashMap<>();

    private EventParams() {
    }

    /** keyValues alternate key, value, key, value; an odd last key is dropped. */
    public static EventParams of(String... keyValues) {
        EventParams params = new EventParams();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.map.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(map);
    }

    public Map<String, String> toMap() {
        return build();
    }

    public Map<String, String> map() {
        return build();
    }
}
