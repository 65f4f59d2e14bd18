package com.ixtafen.policy.dialog

import android.content.Context

/**
 * The real-name form of mainland China; the app checks through AuthDialog instead.
 */
class RealNameAuthDialog {
    class Builder(private val context: Context)
}
