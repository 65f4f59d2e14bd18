/*
 * Keeps a static map from key to a list of listeners. Both methods are synchronized on the class,
 * so concurrent changes to the map and its lists do not interleave.
 */
package app.listener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenerStore {

    private static final Map<String, List<KeyedListener>> listeners = new HashMap<>();

    /**
     * Appends without checking for duplicates, so registering the same listener twice puts it in
     * the list twice.
     */
    public static synchronized void register(KeyedListener listener) {
        String key = listener.getKey();
        List<KeyedListener> list = null;
        if(listeners.containsKey(key)) {
            list = listeners.get(key);
        }
        if (list == null) {
            list = new ArrayList<>();
        }

        list.add(listener);
        listeners.put(key, list);
    }

    /**
     * getKey is called again here, so a key that changed since registration looks in a different
     * list. List.remove drops one matching entry, and emptied lists stay in the map.
     */
    public static synchronized void unregister(KeyedListener listener) {
        String key = listener.getKey();
        if(listeners.containsKey(key)) {
            List<KeyedListener> list = listeners.get(key);
            if (list != null) {
                list.remove(listener);
            }
        }
    }
}
