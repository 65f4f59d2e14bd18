/*
 * Adapts a Firebase Remote Config value to the overridable config value contract. Each typed read
 * delegates to the wrapped Firebase value, and the base class uses these reads only while no
 * override is attached.
 */
package app.config.value

import com.ixtafen.config.EwConfigSDK
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

/**
 * @Description Firebase 远程配置文件中某个配置项的数据。
 */
class FirebaseConfigValue internal constructor(private val firebaseValue: FirebaseRemoteConfigValue) :
    OverridableConfigValue() {

    override fun readBoolean(): Boolean {
        return firebaseValue.asBoolean()
    }

    override fun readDouble(): Double {
        return firebaseValue.asDouble()
    }

    override fun readFloat(): Float {
        return firebaseValue.asDouble().toFloat()
    }

    override fun readInt(): Int {
        // The long is narrowed with toInt, which keeps only the low 32 bits, so 4294967297 reads
        // as 1.
        return firebaseValue.asLong().toInt()
    }

    override fun readLong(): Long {
        return firebaseValue.asLong()
    }

    override fun readString(): String {
        return firebaseValue.asString()
    }

    override fun readSource(): EwConfigSDK.ValueSource {
        // Any Firebase source other than remote or static is reported as LOCAL_SAVED.
        return when (firebaseValue.source) {
            FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> EwConfigSDK.ValueSource.REMOTE
            FirebaseRemoteConfig.VALUE_SOURCE_STATIC -> EwConfigSDK.ValueSource.STATIC
            else -> EwConfigSDK.ValueSource.LOCAL_SAVED
        }
    }
}
