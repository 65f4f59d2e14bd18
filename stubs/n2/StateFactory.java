// Stands in for the maker's state pool factory n2.StateFactory.
package n2;

import android.content.Context;

/** Computes a state's value each time it is read; context is the app context (null before the app has started). */
public interface StateFactory<V> {
    V create(Context context);
}
