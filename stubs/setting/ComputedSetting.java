// Stands in for the maker's state pool setting setting.ComputedSetting.
package setting;

import android.content.Context;

import n2.StateFactory;

/** A state computed on first read and kept; a null result is computed again on the next read. */
public class ComputedSetting<V> implements StateFactory<V> {
    private final StateFactory<V> compute;
    private volatile V value;

    public ComputedSetting(StateFactory<V> compute) {
        this.compute = compute;
    }

    @Override
    public V create(Context context) {
        V v = value;
        if (v == null) {
            v = compute.create(context);
            value = v;
        }
        return v;
    }
}
