/*
 * Base for the app's list adapters: it binds each position's entity into its holder and is the
 * click listener that turns a tapped view back into an entity for itemClickListener. Each holder
 * stores itself under the R.id.holder_tag tag on its view, and that is how a click finds its
 * position. For mask, coloring and shine pictures, the clicked position is first lowered by the
 * entries marked true in the selector's ad-state map. Subclasses supply getItem and may add click
 * extras through getExtras.
 */
package com.ixtafen.magicdoodle.recycler_view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemClickListener
import app.listener.ItemSelector
import com.drawapp.magicdoodle.R
import com.ixtafen.ad.base.AdManager
import com.ixtafen.magicdoodle.database.model.ColoringPicture
import com.ixtafen.magicdoodle.database.model.MaskPicture
import com.ixtafen.magicdoodle.database.model.ShinePicture
import com.ixtafen.magicdoodle.recycler_view.holder.BaseHolder
import listener.AdCounter

abstract class BaseAdapter<Entity, Holder : BaseHolder<Entity>> : RecyclerView.Adapter<Holder>(), View.OnClickListener, AdCounter {
    /**
     * Must be set, here or through setSelectorChecked, before a click on a picture list, because
     * onClick dereferences it there.
     */
    var selector: ItemSelector? = null
    /**
     * Holds the last entity resolved by onClick, and briefly the first item while the list kind is
     * checked.
     */
    private var selectedEntity: Entity? = null
    var itemClickListener: ItemClickListener<Entity>? = null

    /**
     * Every instance registers itself for ad events when it is constructed, so subclasses receive
     * onAdLoaded.
     */
    init {
        AdManager.adNotifier.addListener(this)
    }
    fun setSelectorChecked(listener: ItemSelector){
        selector = listener
    }

    abstract fun getItem(position: Int): Entity?
    protected open fun getExtras(holder: Holder): Array<Any> {
        return emptyArray()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null entity leaves the holder showing whatever it was last bound to.
        val item = getItem(position) ?: return
        holder.bind(item)
    }

    override fun onClick(v: View?) {
        var view = v
        val tag = view?.getTag(R.id.holder_tag) ?: return
        if (tag !is BaseHolder<*>) return

        var position = tag.bindingAdapterPosition
        // -1 is RecyclerView.NO_POSITION, which a holder reports while it is not bound to a
        // current position, such as during removal.
        if (position == -1) return


        // The list kind is judged from the first item, not the clicked one, and an empty list ends
        // the click here.
        selectedEntity = getItem(0) ?: return
        if (selectedEntity is MaskPicture || selectedEntity is ColoringPicture || selectedEntity is ShinePicture) {
            val map = selector!!.getItemAdStates(selectedEntity)
            if (map == null || map.isEmpty()) {
                return
            }
            // 减去该位置之前映射中标记为true的项数
            var index = 0
            // Example: with true at keys 1 and 3, a click at position 5 counts 2 and looks up
            // entity 3. A true at the clicked position itself is not counted.
            for (i in 0 until position) {
                if (map[i] == true) index++
            }
            position -= index
            selectedEntity = getItem(position) ?: return
        } else {
            selectedEntity = getItem(position) ?: return
        }

        selectedEntity?.also {
            // The holder's extras are spread as trailing arguments after the entity, the adjusted
            // position and the clicked view.
            itemClickListener?.onItemClick(it, position, view, *getExtras(tag as Holder))
        }
    }
}
