/*
 * Drives two popups above a toolbar anchor: a full-width content popup that holds one shared
 * RecyclerView, and a small arrow popup that points at the tapped tool. Each show method sets the
 * visibility of the guide row and the bg button. It picks an adapter for brushes, line types,
 * foreground colours or background images, creating it on first use. It then reapplies the shared
 * GridLayoutManager span count and the padding. The arrow variants show the arrow first and then
 * the content popup above it. Adapter clicks are forwarded unchanged to the constructor's
 * clickListener. Every show method casts context to Activity, so the controller needs an Activity
 * context or the cast throws.
 */
package app.export

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemClickListener
import app.device.AppSettings
import com.drawapp.magicdoodle.R
import com.ixtafen.magicdoodle.brush.new_imp2.BrushEnums
import com.ixtafen.magicdoodle.recycler_view.adapter.BgImageAdapter
import com.ixtafen.magicdoodle.recycler_view.adapter.BrushAdapter
import com.ixtafen.magicdoodle.recycler_view.adapter.FgColorAdapter
import com.ixtafen.magicdoodle.recycler_view.adapter.LinesAdapter
import com.ixtafen.magicdoodle.view.BrushTypeEnum
import com.ixtafen.magicdoodle.view.PaintingCanvas2

/**
 * 工具（笔触/线型/颜色/背景）弹窗控制器
 * 负责创建和管理两个PopupWindow
 */
class ToolPopupController(
    private val context: Context,
    private val rootView: View,
    private val clickListener: ItemClickListener<Any>
) {
    /**
     * All adapters share this layout manager, and each show call overwrites spanCount, so the
     * initial 2 lasts only until the first show.
     */
    private val layoutManager = GridLayoutManager(context, 2)
    private val contentView: View
    /**
     * Message codes sent to the handler passed to showLinesPopupWithSwitch when the guide switch
     * changes.
     */
    private val msgGuideOff = 3
    private val msgGuideOn = 4
    private val btnBg: LinearLayout
    private val guideLayout: LinearLayout
    private val arrowView: ImageView
    private val switchView: Switch
    private val recyclerView: RecyclerView
    /**
     * Decoded only to read its height, which lifts the content popup so that it sits on top of the
     * arrow popup.
     */
    private val arrowBitmap: Bitmap

    private val arrowPopup: PopupWindow
    private val contentPopup: PopupWindow

    /**
     * Adapters are created on first use and then kept, so later shows update the same instance.
     * Both brush popups share brushAdapter, and both line popups share linesAdapter.
     */
    private var brushAdapter: BrushAdapter? = null
    private var fgColorAdapter: FgColorAdapter? = null
    private var linesAdapter: LinesAdapter? = null
    private var bgImageAdapter: BgImageAdapter? = null

    init {
        // The inflated layout holds the guide row with its switch, the bg button and the recycler;
        // the show methods toggle the first two for each popup type.
        contentView = LayoutInflater.from(context).inflate(R.layout.recyclerview_view, null)
        btnBg = contentView.findViewById(R.id.btn_bg)
        guideLayout = contentView.findViewById(R.id.guide)
        arrowView = ImageView(context)
        arrowView.measure(0,0)
        arrowView.setImageResource(R.drawable.ic_play_jiantou)
        switchView = contentView.findViewById(R.id.btn_switch)
        recyclerView = contentView.findViewById(R.id.recycle)
        recyclerView.layoutManager = layoutManager

        recyclerView.setBackgroundColor(Color.parseColor("#80000000"))
        // The recycler and the root get the same translucent fill. The arrow variants clear only
        // the recycler's fill, and no method sets it back.
        contentView.setBackgroundColor(Color.parseColor("#80000000"))

        arrowBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_play_jiantou)

        arrowPopup = PopupWindow(arrowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
        arrowPopup.isOutsideTouchable = true
        arrowPopup.setBackgroundDrawable(BitmapDrawable())

        // Both popups are non-focusable and close on outside touches; the empty BitmapDrawable
        // supplies the window background that outside-touch handling uses.
        contentPopup = PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
        contentPopup.isOutsideTouchable = true
        contentPopup.setBackgroundDrawable(BitmapDrawable())
    }

    /**
     * Closes whichever popups are showing; if neither is shown, the call does nothing.
     */
    fun dismissPopups() {
        if (contentPopup.isShowing) contentPopup.dismiss()
        if (arrowPopup.isShowing) arrowPopup.dismiss()
    }

    fun getArrowPopup() = arrowPopup
    fun getContentPopup() = contentPopup
    /**
     * Returns 0 when AppSettings reports no navigation bar, or when the platform dimen
     * navigation_bar_height is not found (getIdentifier returns 0). Otherwise it returns that size
     * in pixels. The presence check uses the controller's context, while the dimen lookup uses the
     * activity argument.
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        var result = 0
        if (AppSettings.hasNavigationBar(context as Activity)) {
            val resources = activity.resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
        }
        return result
    }
    /**
     * 前景颜色弹窗
     */
    fun showFgColorPopup(anchorView: View, selectedColor: Int) {
        // Hides the guide row, which showLinesPopupWithSwitch leaves visible on the shared content
        // view.
        guideLayout.visibility = View.GONE
        btnBg.visibility = View.GONE

        val adapter = fgColorAdapter ?: FgColorAdapter(context, clickListener).also { fgColorAdapter = it }
        adapter.setSelectedColor(selectedColor)
        // Column count and padding come from this adapter and are reapplied, because the shared
        // recycler may still carry another adapter's settings.
        layoutManager.spanCount = adapter.getColumnCount()
        recyclerView.adapter = adapter
        recyclerView.setPadding(adapter.getItemPadding(), adapter.getItemPadding(), adapter.getItemPadding(), adapter.getItemPadding())

        // With Gravity.BOTTOM the y offset is measured up from the window bottom. Screen height
        // minus anchor top plus nav bar height aims the popup's bottom at the anchor's top edge;
        // for example, 2000 - 1700 + 120 = 420.
        contentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, context.resources.displayMetrics.heightPixels - anchorView.top + getNavigationBarHeight(context as Activity))
    }

    /**
     * 前景颜色弹窗（带箭头）
     */
    fun showFgColorPopupWithArrow(anchorView: View, selectedColor: Int, arrowAnchor: View) {
        guideLayout.visibility = View.GONE
        btnBg.visibility = View.GONE
        // Clears the recycler fill set in init so that only the root's fill shows; the non-arrow
        // variants do not restore it.
        recyclerView.setBackgroundResource(0)

        val adapter = fgColorAdapter ?: FgColorAdapter(context, clickListener).also { fgColorAdapter = it }
        adapter.setSelectedColor(selectedColor)
        layoutManager.spanCount = adapter.getColumnCount()
        recyclerView.adapter = adapter
        recyclerView.setPadding(adapter.getItemPadding(), adapter.getItemPadding(), adapter.getItemPadding(), adapter.getItemPadding())

        // With no horizontal gravity the x offset is measured from the horizontal centre. The
        // offset is the arrow anchor's centre minus half the screen width; for example, left 300,
        // width 100 and screen 1080 give 300 + (100 - 1080) / 2 = -190.
        arrowPopup.showAtLocation(rootView, Gravity.BOTTOM, arrowAnchor.left + (arrowAnchor.width - context.resources.displayMetrics.widthPixels)/2, context.resources.displayMetrics.heightPixels - anchorView.top + getNavigationBarHeight(context as Activity))
        // The content y adds the arrow bitmap's height, so the content popup's bottom sits on the
        // arrow, which was shown just before.
        contentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, context.resources.displayMetrics.heightPixels - anchorView.top + arrowBitmap.height + getNavigationBarHeight(context as Activity))
    }

    /**
     * 笔刷弹窗
     */
    fun showBrushPopup(anchorView: View, selectedBrush: BrushEnums) {
        guideLayout.visibility = View.GONE
        btnBg.visibility = View.GONE

        // On first creation the adapter's typed BrushEnums clicks are wrapped so they reach the
        // Any listener.
        val adapter = brushAdapter ?: BrushAdapter(context).also {
            brushAdapter = it
            it.itemClickListener = object : ItemClickListener<BrushEnums> {
                override fun onItemClick(data: BrushEnums, type: Int, v: View, vararg others: Any?) {
                    clickListener.onItemClick(data, type, v, *others)
                }
            }
        }
        adapter.selectedBrush = selectedBrush
        adapter.updateSwitchUnlocked()
        // A fixed four columns here, while showBrushPopupWithArrow uses three.
        layoutManager.spanCount = 4
        recyclerView.adapter = adapter
        recyclerView.setPadding(adapter.margin, adapter.margin, adapter.margin, adapter.margin)

        contentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, context.resources.displayMetrics.heightPixels - anchorView.top + getNavigationBarHeight(context as Activity))
    }

    /**
     * 笔刷弹窗（带箭头）
     */
    fun showBrushPopupWithArrow(anchorView: View, selectedBrush: BrushEnums, arrowAnchor: View) {
        guideLayout.visibility = View.GONE
        btnBg.visibility = View.GONE
        recyclerView.setBackgroundResource(0)

        val adapter = brushAdapter ?: BrushAdapter(context).also {
            brushAdapter = it
            it.itemClickListener = object : ItemClickListener<BrushEnums> {
                override fun onItemClick(data: BrushEnums, type: Int, v: View, vararg others: Any?) {
                    clickListener.onItemClick(data, type, v, *others)
                }
            }
        }
        adapter.selectedBrush = selectedBrush
        adapter.updateSwitchUnlocked()
        layoutManager.spanCount = 3
        recyclerView.adapter = adapter
        recyclerView.setPadding(adapter.margin, adapter.margin, adapter.margin, adapter.margin)

        arrowPopup.showAtLocation(rootView, Gravity.BOTTOM, arrowAnchor.left + (arrowAnchor.width - context.resources.displayMetrics.widthPixels)/2, context.resources.displayMetrics.heightPixels - anchorView.top + getNavigationBarHeight(context as Activity))
        contentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, context.resources.displayMetrics.heightPixels - anchorView.top + arrowBitmap.height + getNavigationBarHeight(context as Activity))
    }

    /**
     * 背景图片弹窗
     */
    fun showBgImagePopup(anchorView: View, brushView: PaintingCanvas2, arrowAnchor: View, selectedIndex: Int) {
        guideLayout.visibility = View.GONE
        btnBg.visibility = View.GONE
        recyclerView.setBackgroundResource(0)

        val adapter = bgImageAdapter ?: BgImageAdapter(context).also {
            bgImageAdapter = it
            it.itemClickListener = object : ItemClickListener<Int> {
                override fun onItemClick(data: Int, type: Int, v: View, vararg others: Any?) {
                    clickListener.onItemClick(data, type, v, *others)
                }
            }
        }
        adapter.selectedIndex = selectedIndex
        adapter.updateVideoUnlocked()
        // Background thumbnails take their column count from the adapter's own spanCount field.
        layoutManager.spanCount = adapter.spanCount
        recyclerView.adapter = adapter
        recyclerView.setPadding(adapter.margin, adapter.margin, adapter.margin, adapter.margin)

        // Centres the arrow against brushView's width instead of the screen width; if the canvas
        // is as wide as the screen, the result matches the other arrow variants.
        arrowPopup.showAtLocation(rootView, Gravity.BOTTOM, arrowAnchor.left + (arrowAnchor.width - brushView.width)/2, context.resources.displayMetrics.heightPixels - anchorView.top + getNavigationBarHeight(context as Activity))
        contentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, context.resources.displayMetrics.heightPixels - anchorView.top + arrowBitmap.height + getNavigationBarHeight(context as Activity))
    }

    /**
     * 线型弹窗
     */
    fun showLinesPopup(anchorView: View, curBrushType: BrushTypeEnum) {
        guideLayout.visibility = View.GONE
        btnBg.visibility = View.GONE

        val adapter = linesAdapter ?: LinesAdapter(context, object : ItemClickListener<BrushTypeEnum> {
            override fun onItemClick(data: BrushTypeEnum, type: Int, v: View, vararg others: Any?) {
                clickListener.onItemClick(data, type, v, *others)
            }
        }).also { linesAdapter = it }
        adapter.selectedItem = curBrushType
        adapter.refreshVideoState()
        layoutManager.spanCount = adapter.getColumnCount()
        recyclerView.adapter = adapter
        recyclerView.setPadding(adapter.getItemPadding(), adapter.getItemPadding(), adapter.getItemPadding(), adapter.getItemPadding())

        contentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, context.resources.displayMetrics.heightPixels - anchorView.top + getNavigationBarHeight(context as Activity))
    }

    /**
     * 线型弹窗（带开关）
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun showLinesPopupWithSwitch(anchorView: View, curBrushType: BrushTypeEnum, brushView: PaintingCanvas2, loopHandler: Handler, arrowAnchor: View) {
        // The only variant that shows the guide row with its switch; btnBg stays hidden in every
        // show method.
        guideLayout.visibility = View.VISIBLE
        btnBg.visibility = View.GONE
        recyclerView.setBackgroundResource(0)

        // Replaces any listener set by an earlier call. The message sent depends on
        // brushView.enabled rather than isChecked, and it is posted after 50 ms.
        switchView.setOnCheckedChangeListener { v, isChecked ->
            if (brushView.enabled) {
                loopHandler.sendEmptyMessageDelayed(msgGuideOff, 50)
            } else {
                loopHandler.sendEmptyMessageDelayed(msgGuideOn, 50)
            }
        }

        // Reuses the linesAdapter shared with showLinesPopup, so whichever of the two runs first
        // builds it.
        val adapter = linesAdapter ?: LinesAdapter(context, object : ItemClickListener<BrushTypeEnum> {
            override fun onItemClick(data: BrushTypeEnum, type: Int, v: View, vararg others: Any?) {
                clickListener.onItemClick(data, type, v, *others)
            }
        }).also { linesAdapter = it }
        adapter.selectedItem = curBrushType
        adapter.refreshVideoState()
        layoutManager.spanCount = adapter.getColumnCount()
        recyclerView.adapter = adapter
        recyclerView.setPadding(adapter.getItemPadding(), adapter.getItemPadding(), adapter.getItemPadding(), adapter.getItemPadding())

        val layoutParams = guideLayout.layoutParams as ConstraintLayout.LayoutParams
        // Indents the guide row on the left and right by twice the item padding; for example, a
        // padding of 12 gives 24 px margins. Assigning layoutParams back applies the change.
        layoutParams.setMargins(2 * adapter.getItemPadding(), 0, 2 * adapter.getItemPadding(), 0)
        guideLayout.layoutParams = layoutParams

        // Uses the same brushView-based arrow centring as showBgImagePopup.
        arrowPopup.showAtLocation(rootView, Gravity.BOTTOM, arrowAnchor.left + (arrowAnchor.width - brushView.width)/2, context.resources.displayMetrics.heightPixels - anchorView.top + getNavigationBarHeight(context as Activity))
        contentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, context.resources.displayMetrics.heightPixels - anchorView.top + arrowBitmap.height + getNavigationBarHeight(context as Activity))
    }
}
