package com.ixtafen.sp_state_notifier

import com.ixtafen.notifier.ChangeNotifier
import com.ixtafen.notifier.ValueListener
import com.ixtafen.pool.StateHolder
import com.ixtafen.shared_preferences.SpValue
import p2.StateListener

class SpValueNotifier<T> constructor(
    spName: String?, key: String, defaultValue: T, desc: String?, initCallback: (() -> T?)?
) : ChangeNotifier<ValueListener<T>>() {

    constructor(key: String, defaultValue: T, desc: String? = null) : this(null, key, defaultValue, desc, null)

    private val spValue = SpValue(spName, key, defaultValue, desc, initCallback)

    init {
        // The listener sits on the shared state, so writes from any SpValue on the same key notify
        // here, not only writes through this object.
        spValue.state!!.addListener(object : StateListener<String, Any> {
            override fun onValueChanged(target: StateHolder<String, Any>, value: Any, oldValue: Any?) {
                // Null values are dropped rather than cast to T.
                if (value == null) return
                @Suppress("UNCHECKED_CAST")
                notifyListeners { onChanged(value as T, this@SpValueNotifier) }
            }
        })
    }

    var value: T
        get() = spValue.value
        set(value) { spValue.value = value }

}
