/*
 * Base type for listeners that ListenerStore groups by the non-null string key they return.
 */
package app.listener2;

import androidx.annotation.NonNull;

public abstract class KeyedListener {

    @NonNull
    public abstract String getKey();

}
