/*
 * Shows a numeric color item in a TextureColorView: bind converts the value to Int, and bindColor
 * sets the color and the selected state.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import com.ixtafen.magicdoodle.Coloring.view.TextureColorView

class TextureColorHolder(private val colorView: TextureColorView) : BaseHolder<Any>(colorView) {

    override fun bind(data: Any, vararg args: Any?) {
        val color = (data as Number).toInt()
        bindColor(color, *args)
    }

    fun bindColor(color: Int, vararg args: Any?) {
        colorView.setColor(color)
        if (args.isNotEmpty()) {
            // Selected only when args[0] is an Int equal to color.
            colorView.isSelected = color == args[0] as? Int
        }
    }

}
