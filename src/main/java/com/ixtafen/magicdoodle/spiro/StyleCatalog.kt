/*
 * Fixed catalog pairing an opaque pen color with a drawable icon. PaintingHelper.colorsFor looks
 * entries up by index and derives its gradient colors from their color.
 */
package com.ixtafen.magicdoodle.spiro

import android.graphics.Color
import com.drawapp.magicdoodle.R

class StyleCatalog(val color: Int, val resId: Int) {
    companion object {

        /**
         * Color.parseColor reads #AARRGGBB, so each entry is fully opaque until colorsFor replaces
         * the alpha.
         */
        val violet = StyleCatalog(Color.parseColor("#FF6534FF"), R.drawable.ic_quan_s_bi_1)
        val cyan = StyleCatalog(Color.parseColor("#FF02E5FE"), R.drawable.ic_quan_s_bi_2)
        val amber = StyleCatalog(Color.parseColor("#FFFFA000"), R.drawable.ic_quan_s_bi_3)
        val green = StyleCatalog(Color.parseColor("#FF02FA0B"), R.drawable.ic_quan_s_bi_4)
        val yellow = StyleCatalog(Color.parseColor("#FFFFEA00"), R.drawable.ic_quan_s_bi_5)
        val magenta = StyleCatalog(Color.parseColor("#FFD53BF9"), R.drawable.ic_quan_s_bi_6)
        val red = StyleCatalog(Color.parseColor("#FFFF2844"), R.drawable.ic_quan_s_bi_7)
        val blue = StyleCatalog(Color.parseColor("#FF326df5"), R.drawable.ic_quan_s_bi_8)
        val orange = StyleCatalog(Color.parseColor("#FFFF5B00"), R.drawable.ic_quan_s_bi_9)

        /**
         * Maps 1 to 9 onto the catalog entries. 0, negatives and anything above 9 fall back to
         * violet, the same entry as 1.
         */
        fun fromIndex(index: Int): StyleCatalog {
            val style: StyleCatalog
            when (index) {
                1 -> style = violet
                2 -> style = cyan
                3 -> style = amber
                4 -> style = green
                5 -> style = yellow
                6 -> style = magenta
                7 -> style = red
                8 -> style = blue
                9 -> style = orange
                else -> style = violet
            }
            return style
        }
    }
}
