/*
 * Names each interstitial ad placement as an enum constant that owns its own InterstitialAdProxy,
 * and forwards availability and show requests with the caller's checkTime flag.
 */
package com.ixtafen.magicdoodle.helper

import android.content.Context
import com.ixtafen.ad.proxy.InterstitialAdProxy

enum class Interstitial(yifanEvent: String, adjust: String) {
    SWITCH_BRUSH("解锁画笔", ""), SWITCH_LINE("解锁对称样式", ""), SWITCH_PAGE("切换界面", "xf8pvn"),
    After_Newpen("关闭解锁新画笔弹窗后", ""), Change_page("退出绘图界面", ""), Stay_page("停留页面", "");


    /**
     * Created once per constant when the enum initializes; the constructor values live only inside
     * the proxy.
     */
    private val proxy = InterstitialAdProxy(yifanEvent, adjust)

    fun hasInterstitial(context: Context, checkTime: Boolean): Boolean {
        return proxy.hasAd(context, checkTime)
    }

    fun showInterstitial(context: Context, checkTime: Boolean): Boolean {
        return proxy.showAd(context, checkTime)
    }
}
