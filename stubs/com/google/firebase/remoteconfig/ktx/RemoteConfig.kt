// Stand-in for Firebase Remote Config's Kotlin extensions (remoteconfig.ktx): `config[key]`.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

/** The value for [key], as FirebaseRemoteConfig.getValue gives it. */
operator fun FirebaseRemoteConfig.get(key: String): FirebaseRemoteConfigValue = getValue(key)
