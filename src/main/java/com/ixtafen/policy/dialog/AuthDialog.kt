package com.ixtafen.policy.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.drawapp.magicdoodle.R
import com.ixtafen.policy.EwPolicySDK

/**
 * The real-name check that mainland China requires before rewards. The check needs the policy
 * server; it can't be reached here, so the dialog says so.
 */
class AuthDialog(context: Context) : AlertDialog(context) {

    class Builder(private var context: Context) {

        fun setActivity(activity: Activity) = apply { context = activity }

        /** True when the user may go on: outside mainland China, or once checked. */
        fun isAuthorized(): Boolean = EwPolicySDK.getPublishArea() != 1
                || EwPolicySDK.getAuthMode(context) != EwPolicySDK.AuthMode.UnAuth

        fun isEnabled() = isAuthorized()

        fun isNotPreparing() = isAuthorized()

        fun create() = AuthDialog(context).apply {
            setTitle(R.string.ew_policy_network_error_title)
            setMessage(context.getString(R.string.ew_policy_network_error_msg))
            setButton(BUTTON_POSITIVE, context.getString(R.string.ew_policy_i_know)) { dialog, _ -> dialog.dismiss() }
        }

        /** Shows the dialog when the user is not authorized; true when there was no need. */
        fun show(): Boolean {
            if (isAuthorized()) return true
            create().show()
            return false
        }
    }
}
