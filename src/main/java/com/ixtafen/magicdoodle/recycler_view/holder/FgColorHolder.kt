/*
 * Shows a stored colour swatch and selects it only when params[0] is an Int equal to that colour;
 * a null or non-Int first parameter clears the selection.
 */
package com.ixtafen.magicdoodle.recycler_view.holder

import com.ixtafen.magicdoodle.database.model.Color
import com.ixtafen.magicdoodle.view.ForeGroundColorView

class FgColorHolder(view: ForeGroundColorView) : BaseHolder<Color>(view) {
    private val colorView = view

    override fun bind(data: Color, vararg params: Any?) {
        colorView.setColor(data.color)
        if (params.isNotEmpty()) colorView.isSelected =
            data.color == (params[0] as? Int)
    }
}
