// Stands in for the maker's state pool setting setting.PersistentSetting.
package setting;

import com.ixtafen.pool.StateHolder;

/**
 * Keeps a state in storage: the state calls load before each read and save after each write.
 * Flag 2 on the state marks it loaded.
 */
public abstract class PersistentSetting<K, V> {
    /** Status of a value that was read from storage. */
    public static final int READ_OK = 200;

    private StateHolder<K, V> state;

    /** Attaches this setting to its state. */
    public void attach(StateHolder<K, V> state) {
        this.state = state;
    }

    /** The state's key and flags. */
    public StateHolder.Definition<K> getDefinition() {
        return state.getDefinition();
    }

    public V getValue() {
        return state.peek();
    }

    /** Puts a value read from storage into the state, without saving it back; other statuses are failed reads and are ignored. */
    protected void setValue(V value, int status) {
        if (status == READ_OK) {
            state.restore(value);
        }
    }

    public abstract void load();

    public abstract void save();
}
