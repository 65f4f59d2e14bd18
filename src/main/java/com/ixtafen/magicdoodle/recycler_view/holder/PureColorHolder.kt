/*
 * Shows a numeric color item in a ForeGroundColorView and marks it selected when the first extra
 * argument matches that color.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import com.ixtafen.magicdoodle.Coloring.view.ForeGroundColorView

class PureColorHolder(private val colorView: ForeGroundColorView) : BaseHolder<Any>(colorView) {

    override fun bind(data: Any, vararg args: Any?) {
        bindColor((data as Number).toInt(), *args)
    }

    fun bindColor(color: Int, vararg args: Any?) {
        colorView.setColor(color)
        if (args.isNotEmpty()) {
            // A non-Int or null first argument casts to null, so the view is left unselected.
            colorView.isSelected = color == args[0] as? Int
        }
    }

}
