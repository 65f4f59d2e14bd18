/*
 * Shows a full-width grid of picture choices in a popup pinned to the top of rootView, and passes
 * each pick on to the caller's listener. The popup, its RecyclerView and a two-column
 * GridLayoutManager are built once in init. On first use, showPicturePopup creates the
 * PictureAdapter and keeps it. Every call then marks the current type, refreshes the adapter and
 * resets the column count before showing the popup. dismissPopup closes the popup only if it is
 * showing.
 */
package app.export

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemClickListener
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.recycler_view.adapter.PictureAdapter
import com.ixtafen.magicdoodle.view.PictureTypeEnum

/**
 * 图片弹窗控制器
 * 负责创建和管理图片弹窗
 */
class PicturePopupController(
    private val context: Context,
    private val rootView: View,
    private val clickListener: ItemClickListener<Any>
) {
    private val layoutManager = GridLayoutManager(context, 2)
    private val contentView: View
    private val recyclerView: RecyclerView

    private val contentPopup: PopupWindow

    private var pictureAdapter: PictureAdapter? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.spiro_recyclerview_view, null)
        recyclerView = contentView.findViewById(R.id.recycle)
        recyclerView.layoutManager = layoutManager

        // The popup is not focusable and closes when the user touches outside it; the empty
        // BitmapDrawable gives the window the background that PopupWindow's outside-touch handling
        // relies on.
        contentPopup = PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
        contentPopup.isOutsideTouchable = true
        contentPopup.setBackgroundDrawable(BitmapDrawable())
    }

    fun dismissPopup() {
        if (contentPopup.isShowing) contentPopup.dismiss()
    }

    fun showPicturePopup(anchorView: View, maskView: View, curPictureType: PictureTypeEnum) {
        // The adapter reports typed PictureTypeEnum clicks, so on first creation they are wrapped
        // and forwarded unchanged to the Any listener.
        val adapter = pictureAdapter ?: PictureAdapter(context, object : ItemClickListener<PictureTypeEnum> {
            override fun onItemClick(data: PictureTypeEnum, type: Int, v: View, vararg others: Any?) {
                clickListener.onItemClick(data, type, v, *others)
            }
        }).also { pictureAdapter = it }
        adapter.selectedItem = curPictureType
        adapter.refreshVideoState()
        // The span count is read from the adapter on every show, so the initial 2 columns hold
        // only until the first call.
        layoutManager.spanCount = adapter.getColumnCount()
        recyclerView.adapter = adapter

        // With Gravity.TOP the y offset is measured down from the window top, so a 150 px tall
        // anchor places the popup 150 px down.
        contentPopup.showAtLocation(rootView, Gravity.TOP, 0, anchorView.height)
    }

}
