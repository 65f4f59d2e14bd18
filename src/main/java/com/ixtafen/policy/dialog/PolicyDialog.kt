/*
 * Builds and shows the policy consent dialog in one call. The consent button saves acceptance
 * before calling the listener, and the decline button is optional. A process-wide flag records
 * whether any such dialog is on screen.
 */
package com.ixtafen.policy.dialog

import android.app.AlertDialog
import android.content.Context
import callback.PolicyResultListener
import com.drawapp.magicdoodle.R
import com.ixtafen.policy.EwPolicySDK
import flags.PersistentFlags

/**
 * Asks the user to accept the privacy policy and terms. Accepting stores policy state flag 1.
 */
class PolicyDialog(context: Context) : AlertDialog(context) {

    companion object {
        /**
         * Shared by every PolicyDialog: it is set when one is shown and cleared when one is
         * dismissed.
         */
        private var showing = false

        fun isShowing() = showing
    }

    class Builder(private val context: Context) {
        private var listener: PolicyResultListener? = null
        private var mode = EwPolicySDK.DisagreeState.OnBottom.No_

        fun setListener(listener: PolicyResultListener) = apply { this.listener = listener }

        /** One of the DisagreeState numbers: Invisible leaves the user no way to decline. */
        fun setMode(mode: Int) = apply { this.mode = mode }

        fun show(): PolicyDialog = PolicyDialog(context).apply {
            setTitle(R.string.ew_policy_pp_title)
            setMessage(context.getString(R.string.ew_policy_pp_welcome))
            // Back presses and outside touches can't close it, so the user has to press a button.
            setCancelable(false)
            setButton(BUTTON_POSITIVE, context.getString(R.string.ew_policy_accept)) { _, _ ->
                PersistentFlags(context, "policy_state").setFlag(1L)
                listener?.onAccepted()
            }
            if (mode != EwPolicySDK.DisagreeState.Invisible.No_) {
                setButton(BUTTON_NEGATIVE, context.getString(R.string.ew_policy_disagree)) { _, _ ->
                    listener?.onDeclined()
                }
            }
            setOnShowListener { showing = true }
            setOnDismissListener { showing = false }
            show()
        }
    }
}
