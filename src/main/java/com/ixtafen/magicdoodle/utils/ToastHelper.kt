/*
 * Shows toasts with a custom view. That view is the root of an inflated layout, and it must be a
 * TextView or the cast throws. The helpers differ only in text source, duration, layout, position
 * and styling. There are centred short and long toasts, one placed below the top edge, and one
 * restyled with black text, its own background and a minimum width.
 */
package com.ixtafen.magicdoodle.utils

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.drawapp.magicdoodle.R

object ToastHelper {
    @JvmStatic
    fun showToast(context: Context, @StringRes string: Int) {
        // Inflating with no parent ignores the root's layout params, so the toast decides the
        // view's size.
        val textView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null) as TextView
        // Passing an Int makes setText look up the string resource, rather than showing the
        // number.
        textView.setText(string)
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = textView
        toast.show()
    }

    @JvmStatic
    fun showLongToast(context: Context, string: String) {
        val textView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null) as TextView
        textView.text = string
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = textView
        toast.show()
    }

    @JvmStatic
    fun showTopToast(context: Context, string: String) {
        val textView = LayoutInflater.from(context).inflate(R.layout.toast_layout2, null) as TextView
        textView.text = string
        val toast = Toast(context)
        // The toast is offset down from the top by the dimen_187dp resource, converted to pixels.
        toast.setGravity(Gravity.TOP, 0, context.resources.getDimensionPixelSize(R.dimen.dimen_187dp))
        toast.duration = Toast.LENGTH_SHORT
        toast.view = textView
        toast.show()
    }

    @JvmStatic
    fun showToast(context: Context, string: String, callerId: Int) {
        val textView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null) as TextView
        textView.text = string
        textView.setTextColor(Color.BLACK)
        textView.setBackgroundResource(R.drawable.toast_bg1)
        textView.textSize = context.resources.getDimensionPixelSize(R.dimen.dimen_8dp).toFloat()
        // The minimum width is dimen_260dp in pixels, so short messages still get a wide toast.
        textView.minWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_260dp)
        val toast = Toast(context)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = textView
        toast.show()
    }
}
