/*
 * Shows a custom colour swatch; params[0], when present, must be a Boolean that sets the selected
 * state, and without it the previous selection stays.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import com.ixtafen.magicdoodle.view.ForeGroundColorView

class CustomColorHolder(view: ForeGroundColorView) : BaseHolder<Int>(view) {
    private val colorView = view

    override fun bind(data: Int, vararg params: Any?) {
        bindColor(data, *params)
    }

    fun bindColor(color: Int, vararg params: Any?) {
        colorView.setColor(color)
        if (params.isNotEmpty()) colorView.isSelected = params[0] as Boolean
    }
}
