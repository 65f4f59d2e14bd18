// Stands in for the maker's state pool setting setting.DirectSetting.
package setting;

import android.content.Context;

import n2.StateFactory;

/** A state computed afresh on every read. */
public class DirectSetting<V> implements StateFactory<V> {
    private final StateFactory<V> compute;

    public DirectSetting(StateFactory<V> compute) {
        this.compute = compute;
    }

    @Override
    public V create(Context context) {
        return compute.create(context);
    }
}
