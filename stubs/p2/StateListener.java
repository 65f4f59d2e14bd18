// Stands in for the maker's state pool listener p2.StateListener.
package p2;

import com.ixtafen.pool.StateHolder;

/** Told when a state's value changes. */
public interface StateListener<K, V> {
    void onValueChanged(StateHolder<K, V> target, V value, V oldValue);
}
