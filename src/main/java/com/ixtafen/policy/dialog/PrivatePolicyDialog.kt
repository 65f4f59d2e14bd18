package com.ixtafen.policy.dialog

import androidx.fragment.app.FragmentActivity

/**
 * The privacy policy as a dialog of its own; the app opens PolicyActivity instead.
 */
class PrivatePolicyDialog {
    class Builder(private val activity: FragmentActivity)
}
