/*
 * Static entry points that pass listeners straight to ListenerStore's register and unregister
 * methods.
 */
package app.listener2;

import androidx.annotation.NonNull;

public class ListenerRegistrar {

    public static void register(@NonNull KeyedListener listener) {
        ListenerStore.register(listener);
    }

    public static void unregister(@NonNull KeyedListener listener) {
        ListenerStore.unregister(listener);
    }
}
