package com.ixtafen.policy.util

import com.ixtafen.policy.EwPolicySDK
import flags.MemoryFlags

/**
 * The policy state in memory: flag 1 is the accepted policy, 4 a known gender.
 */
object PolicyStateStore {
    val flags = MemoryFlags()
    var authMode = EwPolicySDK.AuthMode.UnAuth
}
