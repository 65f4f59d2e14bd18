// Stands in for the maker's n2.SpiralPath: makes the SharedPreferences-backed initializers of pool states.
package n2;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import prefs.PrefsUtil;
import setting.PersistentSetting;

public final class SpiralPath {
    public static final SpiralPath wrapper = new SpiralPath();

    /** Flag on the state: loaded from storage. */
    private static final int LOADED = 2;

    private SpiralPath() {
    }

    /** Keeps a state under key in the preferences file spName; initial gives the value when none is stored. */
    public PersistentSetting<String, Object> create(String key, String spName, Function0<Object> initial) {
        return new PersistentSetting<String, Object>() {
            @Override
            public void load() {
                if (getDefinition().hasFlag(LOADED)) {
                    return;
                }
                Object stored = prefs().getAll().get(key);
                setValue(stored != null ? stored : initial.invoke(), READ_OK);
                getDefinition().addFlag(LOADED);
            }

            @Override
            public void save() {
                PrefsUtil.put(prefs(), key, getValue());
            }

            private SharedPreferences prefs() {
                SharedPreferences prefs = PrefsUtil.getPreferences(spName);
                if (prefs == null) {
                    throw new IllegalStateException("preferences read before app start: " + key);
                }
                return prefs;
            }
        };
    }
}
