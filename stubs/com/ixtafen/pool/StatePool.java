// Stands in for the maker's state pool com.ixtafen.pool.StatePool: named app states, with the current activity tracked.
package com.ixtafen.pool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function1;
import n2.StateFactory;

/**
 * Named states. A name with no state yet is offered to the registered resolvers. Once track has
 * run, "curActivity" holds the activity last created or resumed (cleared when it is destroyed)
 * and "activityPausing" is true from its pause until the next resume.
 */
public final class StatePool {
    public static final Store store = new Store();

    private static final List<Function1<? super String, ? extends StateFactory<?>>> resolvers = new CopyOnWriteArrayList<>();
    private static volatile Context appContext;

    private StatePool() {
    }

    static Context context() {
        return appContext;
    }

    public static Object get(String name) {
        return store.get(name);
    }

    public static boolean getBoolean(String name) {
        return Boolean.TRUE.equals(store.get(name));
    }

    /** resolver answers a factory for the names it knows and null for others. */
    public static void register(Function1<? super String, ? extends StateFactory<?>> resolver) {
        resolvers.add(resolver);
    }

    /** Starts following the app's activities. */
    public static void track(Application app) {
        appContext = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                set("curActivity", activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                set("curActivity", activity);
                set("activityPausing", false);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                set("activityPausing", true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (store.get("curActivity") == activity) {
                    set("curActivity", null);
                }
            }
        });
    }

    private static void set(String name, Object value) {
        store.<Object, String>getOrCreate(name, false).setValue(value);
    }

    /** The pool's states by key. */
    public static final class Store {
        private final Map<Object, StateHolder<?, ?>> states = new ConcurrentHashMap<>();

        private Store() {
        }

        /** The state under key; recreate replaces one that exists. */
        @SuppressWarnings("unchecked")
        public synchronized <V, K> StateHolder<K, V> getOrCreate(K key, boolean recreate) {
            StateHolder<K, V> state = (StateHolder<K, V>) states.get(key);
            if (state == null || recreate) {
                state = new StateHolder<>(key, null);
                states.put(key, state);
            }
            return state;
        }

        /** A state that factory computes on each read. */
        public <V> void register(String name, StateFactory<V> factory) {
            states.put(name, new StateHolder<>(name, factory));
        }

        /** The value of the state name, or null when there is none. */
        public Object get(String name) {
            StateHolder<?, ?> state = states.get(name);
            if (state == null) {
                for (Function1<? super String, ? extends StateFactory<?>> resolver : resolvers) {
                    StateFactory<?> factory = resolver.invoke(name);
                    if (factory != null) {
                        register(name, factory);
                        state = states.get(name);
                        break;
                    }
                }
            }
            return state == null ? null : state.getValue();
        }
    }
}
