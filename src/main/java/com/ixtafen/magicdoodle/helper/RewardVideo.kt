/*
 * Names each rewarded-video placement as an enum constant that holds its own RewardVideoProxy, so
 * callers check, show and report rewards per placement without touching the proxy. Each constant
 * carries three labels, and several leave the first one empty.
 */
package com.ixtafen.magicdoodle.helper

import android.content.Context
import com.ixtafen.ad.proxy.RewardVideoProxy

enum class RewardVideo(private val firebaseEvent : String, private val yifanEvent : String, private val adjust : String) {
    SWITCH_BRUSH("brush_type", "brush_style_ad", ""),
    SWITCH_COLOR("custom_color", "brush_color_ad", ""),
    SWITCH_LINE("line_type", "brush_type_ad", ""),
    UNLOCK_PIC("unlock_pic", "unlock_pic_ad", ""),
    UNLOCK_BG("unlock_bg", "unlock_bg_ad", ""),
    AddPen("", "激励添加", ""),
    MergePen("", "激励合并", ""),
    ScaleCanvas("", "激励扩大画布", ""),
    AddIncomeRate("", "激励增加收入", ""),
    Speed_x3_popup("", "三倍速度激励弹窗", ""),
    Income_x3_popup("", "三倍收入激励弹窗", ""),
    Speed_x5_popup("", "长按加速激励弹窗", ""),
    Newtype_popup("", "新图案激励弹窗", ""),
    New_type("", "新图案解锁激励", ""),
    Speed_x3_Floating("", "三倍速度激励浮窗", ""),
    Income_x3_Floating("", "三倍收入激励浮窗", ""),
    Speed_x5_Floating("", "长按加速激励浮窗", ""),
    SellArt_x5("", "五倍激励卖出", ""),
    SellArt_x4("", "四倍激励卖出", ""),
    SellArt_x3("", "三倍激励卖出", ""),
    SellArt_x2("", "两倍激励卖出", ""),
    UNLOCK_COLOR("", "unlock_pic_ad", ""),
    UNLOCK_FILTER("", "unlock_filter_ad", "");


    /**
     * Built from the second and third labels only, once per constant when the enum initializes.
     */
    private val proxy = RewardVideoProxy(yifanEvent, adjust)

    /**
     * Forwards the reward report to this constant's proxy and returns whatever reportReward
     * returns.
     */
    fun getReward() = proxy.reportReward()

    /**
     * Both pass the context straight to the same proxy instance, so availability and display refer
     * to the same placement.
     */
    fun hasVideo(context: Context) = proxy.hasAd(context)
    fun showVideo(context: Context) = proxy.showAd(context)


}
