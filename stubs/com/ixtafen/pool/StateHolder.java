// Stands in for the maker's state pool entry com.ixtafen.pool.StateHolder.
package com.ixtafen.pool;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import n2.StateFactory;
import p2.StateListener;
import setting.PersistentSetting;

/**
 * One named state of the pool. Its value comes from a factory when it has one, else it is held
 * here and, with an initializer, loaded from and saved to storage.
 */
public class StateHolder<K, V> {
    private final Definition<K> definition;
    private final StateFactory<V> factory;
    private final List<StateListener<K, V>> listeners = new CopyOnWriteArrayList<>();
    private volatile V value;
    private volatile PersistentSetting<K, V> initializer;
    private volatile boolean synced;
    private int claimedGroups;

    StateHolder(K key, StateFactory<V> factory) {
        this.definition = new Definition<>(key);
        this.factory = factory;
    }

    public Definition<K> getDefinition() {
        return definition;
    }

    /** True for the first caller of each group only, so one user per group sets the state up. */
    public synchronized boolean isNewlyCreated(int group) {
        if ((claimedGroups & group) == group) {
            return false;
        }
        claimedGroups |= group;
        return true;
    }

    /** Where the value is loaded from and saved to. */
    public void setInitializer(PersistentSetting<K, V> setting) {
        setting.attach(this);
        initializer = setting;
    }

    /** Marked by readers that keep their own view in step with this state. */
    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public V getValue() {
        if (factory != null) {
            return factory.create(StatePool.context());
        }
        PersistentSetting<K, V> setting = initializer;
        if (setting != null) {
            synchronized (this) {
                setting.load();
            }
        }
        return value;
    }

    /** Loads first, so a later load cannot overwrite it; saves, then tells the listeners if it changed. */
    public void setValue(V newValue) {
        V old;
        synchronized (this) {
            old = getValue();
            value = newValue;
            PersistentSetting<K, V> setting = initializer;
            if (setting != null) {
                setting.save();
            }
        }
        if (!Objects.equals(old, newValue)) {
            for (StateListener<K, V> listener : listeners) {
                listener.onValueChanged(this, newValue, old);
            }
        }
    }

    /** The held value as it is, without loading. */
    public V peek() {
        return value;
    }

    /** Sets the held value from storage: no save, no listeners. */
    public void restore(V stored) {
        value = stored;
    }

    public void addListener(StateListener<K, V> listener) {
        listeners.add(listener);
    }

    public Integer getInt() {
        Object v = getValue();
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    public Long getLong() {
        Object v = getValue();
        return v instanceof Number ? ((Number) v).longValue() : null;
    }

    public Float getFloat() {
        Object v = getValue();
        return v instanceof Number ? ((Number) v).floatValue() : null;
    }

    public Boolean getBoolean() {
        Object v = getValue();
        return v instanceof Boolean ? (Boolean) v : null;
    }

    public String getString() {
        Object v = getValue();
        return v instanceof String ? (String) v : null;
    }

    /** A state's key and flags. */
    public static final class Definition<K> {
        private final K key;
        private int flags;

        Definition(K key) {
            this.key = key;
        }

        public K getKey() {
            return key;
        }

        public synchronized boolean hasFlag(int flag) {
            return (flags & flag) == flag;
        }

        public synchronized void addFlag(int flag) {
            flags |= flag;
        }
    }
}
