/*
 * Base dialog that uses the R.style.Dialog theme, requests fullscreen window flags before
 * creation, and, just before showing, trims the window's flags and sets the dim amount to 0.7.
 */
package app.dialog

import android.content.Context
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import com.drawapp.magicdoodle.R

open class FullScreenDialog(context: Context) : Dialog(context, R.style.Dialog) {

    private fun setFullscreen() {
        // 设置全屏
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the window carries the flag while the dialog is created.
        setFullscreen()
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        window?.decorView?.setPadding(0, 0, 0, 0)

        val lp = window!!.attributes
        // only the dim-behind and fullscreen flags are kept
        lp.flags = lp.flags and (WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_FULLSCREEN)
        lp.dimAmount = 0.7f
        window!!.attributes = lp
        super.show()
    }
}
