package com.ixtafen.billing

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.drawapp.magicdoodle.R
import com.ixtafen.debugger.DebuggerHub
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.DisplayInfoSection
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.event.EwEventSDK
import com.ixtafen.notifier.ValueHolder
import com.ixtafen.sp_state_notifier.SpValueNotifier
import com.ixtafen.util.PropertyUtil
import com.ixtafen.util.ThreadUtil
import com.yifants.sdk.purchase.GIAPConfig
import com.yifants.sdk.purchase.GooglePurchase
import com.yifants.sdk.purchase.VerifyHelper

/**
 * GP内购管理器
 *
 * 统一管理商品配置、购买流程、订阅/消耗处理、历史查询与调试面板展示，
 * 并结合本地持久化状态与通知机制供业务逻辑消费。
 */
class BillingHelperGoogle(
    private val context: Context,
    private val items: Array<BillingItem>,
    private var verifyEnabled: Boolean,
    billingListener: BillingListener?,
    private val verifyCallback: VerifyCallback?
) {

    /**
     * 已标记为购买过的商品集合。
     */
    private val purchasedItems = HashSet<BillingItem>()

    /**
     * 发起购买时保存的回调，用于在 [PurchaseListener.onPurchasesUpdated] 中返回结果。
     */
    private var pendingListener: BillingListener? = null

    /**
     * 当前正在购买的商品，配合 [pendingListener] 使用。
     */
    private var pendingItem: BillingItem? = null

    /**
     * 是否存在内购类商品，控制查询流程。
     */
    private var hasInAppItems = false

    /**
     * 是否存在订阅类商品，控制查询流程。
     */
    private var hasSubscriptionItems = false

    /**
     * 标记是否正在建立计费连接。
     */
    private var connecting = false

    /**
     * 统一日志标签。
     */
    private val logTag = "GoogleBilling"

    init {
        DebuggerHub.addGroup("GP_billing", DisplayInfoSection("GP内购:7.0.0"))
    }

    /**
     * 调试面板分组容器。
     */
    private val debugGroup = DebuggerHub.getGroup("GP_billing")?.apply {
        add(BoolValueInfo("内购日志", false, "billingLog", onClickListener = { context, isChecked, _ ->
            if (isChecked && context != null) {
                Toast.makeText(context, "重启后生效", Toast.LENGTH_SHORT).show()
            }
            BillingLog.enabled = isChecked
            isChecked
        }))
    }

    /**
     * 调试面板：强制修改内购的总开关。
     */
    private val debugConfigSwitch = BoolValueInfo("强制修改内购(总)", false, "gp_billing_switch", onLongClickListener = {
        AlertDialog.Builder(it.context)
            .setMessage("无视实际内购状态，避免内购干扰。比如，测广告")
            .show()
    }).also {
        debugGroup?.add(it)
    }

    /**
     * 调试面板：模拟订阅用户身份。
     */
    private val debugSubSwitch = BoolValueInfo("订阅", false, "gp_billing_sub_switch", onLongClickListener = {
        AlertDialog.Builder(it.context)
            .setMessage("使用户处于订阅/非订阅状态，不可用于测订阅流程")
            .show()
    }, onClickListener = { context, isChecked, _ ->
        if (debugConfigSwitch.value as Boolean) {
            context?.let {
                Toast.makeText(it, "已修改为${if (isChecked) "" else "非"}订阅状态", Toast.LENGTH_SHORT).show()
            }
            isChecked
        } else {
            context?.let {
                AlertDialog.Builder(it).setMessage("需先开启\"强制修改内购(总)\"方可启用").show()
            }
            !isChecked
        }
    }).also { debugGroup?.add(it) }

    /**
     * 调试面板：模拟 VIP 用户身份。
     */
    private val debugVipSwitch = BoolValueInfo("vip", false, "gp_billing_vip_switch", onLongClickListener = {
        AlertDialog.Builder(it.context)
            .setMessage("使用户处于vip内购/非vip内购状态，不可用于测内购流程")
            .show()
    }, onClickListener = { context, isChecked, _ ->
        if (debugConfigSwitch.value as Boolean) {
            context?.let {
                Toast.makeText(it, "已修改为${if (isChecked) "" else "非"}vip内购状态", Toast.LENGTH_SHORT).show()
            }
            isChecked
        } else {
            context?.let {
                AlertDialog.Builder(it).setMessage("需先开启\"强制修改内购(总)\"方可启用").show()
            }
            !isChecked
        }
    }).also { debugGroup?.add(it) }

    /**
     * 调试面板子项列表，与 [items] 对齐。
     */
    private val debugItems = arrayOfNulls<DisplayInfoSection>(items.size)

    init {
        items.forEachIndexed { index, item ->
            debugItems[index] = debugGroup?.let {
                val section = DisplayInfoSection(item.productId)
                it.add(section)
                section
            }
        }
    }

    /**
     * 购买/查询流程的全量监听回调，兼容 BillingClient 多个回调接口。
     */
    private val purchaseListener = PurchaseListener()

    /**
     * Google Play Billing 客户端。
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .enablePendingPurchases()
        .setListener(purchaseListener)
        .build()

    init {
        if (verifyEnabled) {
            GIAPConfig.setDebugAble(debugConfigSwitch.value as Boolean)
            GIAPConfig.setMaxVerifyTime(12)
            VerifyHelper.getInstance().init(context)
            VerifyHelper.getInstance().setOnVerifyPurchaseListener(purchaseListener)
        }
        val format = java.text.DecimalFormat("0.00$")
        if (BillingLog.instance != null) BillingLog.debug(logTag, "初始化")
        items.forEachIndexed { index, item ->
            if (item.isInApp) hasInAppItems = true
            else hasSubscriptionItems = true
            debugItems[index]?.let {
                if (item.isInApp) {
                    it.add(SimpleInfo("内购状态", "待查询", onClick = { consumeCommodity(it, item) }))
                    it.add(SimpleInfo("购买过", "待查询"))
                    it.add(SimpleInfo("默认价格", format.format(item.defaultPrice)))
                    it.add(SimpleInfo("是否可消耗", if (item.isConsumable) "是" else "否"))

                    val sb = StringBuilder()
                    if (item.isGiftPack) sb.append("一次性礼包，")
                    if (item.isNoAds) sb.append("附带无广告")
                    if (sb.isNotEmpty()) {
                        it.add(SimpleInfo("其他", sb.toString()))
                    }
                    if (BillingLog.instance != null) BillingLog.debug(logTag, "内购商品", item.productId, if (item.isConsumable) "可消耗" else "不可消耗", sb.toString())

                } else {
                    it.add(SimpleInfo("订阅状态", "待查询"))
                    it.add(SimpleInfo("购买过", "待查询"))
                    it.add(SimpleInfo("默认价格", format.format(item.defaultPrice)))
                    it.add(SimpleInfo("可试用", if (item.isTrialAvailable) "是" else "否"))
                    if (BillingLog.instance != null) BillingLog.debug(logTag, "订阅商品", item.productId, item.productId, if (item.isTrialAvailable) "可试用" else "不可试用")
                }
            }
        }

        connecting = true
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                if (BillingLog.instance != null) BillingLog.error(logTag, "连接服务失败")
                connecting = false
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                connecting = false
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (BillingLog.instance != null) BillingLog.debug(logTag, "连接服务成功")
                    if (hasInAppItems) {
                        queryPurchases(BillingClient.ProductType.INAPP, billingListener, null)
                        queryPurchaseHistory(BillingClient.ProductType.INAPP, null)
                        queryProductDetails(BillingClient.ProductType.INAPP, null)
                    }
                    if (hasSubscriptionItems) {
                        queryPurchases(BillingClient.ProductType.SUBS, billingListener, null)
                        queryPurchaseHistory(BillingClient.ProductType.SUBS, null)
                        queryProductDetails(BillingClient.ProductType.SUBS, null)
                    }
                } else {
                    if (BillingLog.instance != null) BillingLog.error(logTag, "连接服务失败", billingResult.responseCode)
                }
            }
        })
    }

    /**
     * 对外暴露的内购商品列表。
     */
    fun getItems(): Array<BillingItem> = items

    companion object {
        /**
         * 进程内缓存的单例实例。
         */
        private var instance: BillingHelperGoogle? = null

        /**
         * gproperty.billing 配置的强制覆盖值，为 null 时不覆盖。
         */
        private var billingOverride: Boolean? = null

        /* 本地持久化的内购与订阅状态 */
        /** 是否处于订阅状态 */
        private val subscribeUser = SpValueNotifier("isSubscribeUser", false)

        /** 是否拥有过内购商品 */
        private val inapped = SpValueNotifier("isInapped", false)

        /** 是否购买过去广告内购 */
        private val noAd = SpValueNotifier("isNoAd", false)

        /** 是否是VIP用户 */
        private val vip = SpValueNotifier("isVip", false)

        /** 是否购买过一次性礼包 */
        private val gifted = SpValueNotifier("isGifted", false)

        /** 是否购买过订阅 */
        private val subscribed = SpValueNotifier("isSubscribed", false)

        /** 是否有过购买记录 */
        private val purchased = SpValueNotifier("isPurchased", false)

        /**
         * 未传入回调时使用的默认内购监听器的持有容器。
         */
        private val defaultListenerHolder = ValueHolder<BillingListener>()

        /**
         * 获取内购单例，若尚未初始化可能返回 null。
         */
        fun getInstance(): BillingHelperGoogle? = instance

        /**
         * 设置内购单例。
         */
        fun setInstance(helper: BillingHelperGoogle?) {
            instance = helper
        }

        /**
         * 全局购买状态的通知器。
         */
        fun getPurchasedNotifier(): SpValueNotifier<Boolean> = purchased

        /**
         * VIP 状态通知器。
         */
        @JvmStatic
        fun getVipNotifier(): SpValueNotifier<Boolean> = vip

        /**
         * 当前是否视为 VIP 用户：开启强制修改时取调试开关，否则优先取 gproperty 配置，再取本地状态。
         */
        @JvmStatic
        @get:JvmName("isBillingEnabled")
        val isBillingEnabled: Boolean
            get() {
                val instance = getInstance()
                return if (instance?.debugConfigSwitch?.value == true) instance?.debugVipSwitch?.value == true
                else billingOverride ?: vip.value
            }

        /**
         * 初始化内购模块。
         *
         * @param context 应用上下文
         * @param billingSkuArray 待售商品配置
         * @param enableVerify 是否启用内购验证
         * @param billingListener 全局内购回调
         * @param verifyCallback 验证完成回调
         */
        fun initialize(
            context: Context,
            billingSkuArray: Array<BillingItem>,
            enableVerify: Boolean,
            billingListener: BillingListener?,
            verifyCallback: VerifyCallback?
        ) {
            billingOverride = PropertyUtil.getProperty(context, "gproperty.billing")?.trim()?.let {
                when {
                    it.equals("true", true) -> true
                    it.equals("false", true) -> false
                    else -> null

                }
            }
            instance = BillingHelperGoogle(context, billingSkuArray, enableVerify, billingListener, verifyCallback)
        }
    }

    /**
     * 将商品标记为购买过，并同步调试面板与本地状态。
     *
     * @param sku 商品id
     */
    private fun markSkuPurchased(sku: String) {
        val mark = items.find { it.productId == sku } ?: return
        mark.hasPurchased = true
        purchasedItems.add(mark)
        debugItems[items.indexOf(mark)]?.get(1)?.let {
            (it as? SimpleInfo)?.updateValue("是")
        }
        if (mark.isInApp) {
            inapped.value = true
            if (mark.isGiftPack) gifted.value = true
            if (mark.isNoAds) noAd.value = true
            if (!mark.isConsumable) vip.value = true
        } else {
            subscribed.value = true
        }
    }


    /**
     * 消耗内购
     */
    private fun consumeCommodity(context: Context, commodity: BillingItem) {
        val queryParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        billingClient.queryPurchasesAsync(queryParams) { billingResult, purchasesList ->
            onOwnedPurchasesQueried(commodity, context, billingResult, purchasesList)
        }
    }

    /**
     * 查询到已拥有的内购后，消耗其中的目标商品
     */
    private fun onOwnedPurchasesQueried(
        commodity: BillingItem,
        context: Context,
        billingResult: BillingResult,
        purchasesList: List<Purchase>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (purchase in purchasesList) {
                if (purchase.products.contains(commodity.productId)) {
                    val item = items.find { it.productId == commodity.productId }
                    if (item != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED && item.isInApp) {
                        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                        billingClient.consumeAsync(consumeParams) { billing, s ->
                            onConsumed(commodity, context, billing, s)
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * 消耗成功
     */
    private fun onConsumed(commodity: BillingItem, context: Context, result: BillingResult, s: String) {
        val debugItem = debugItems[items.indexOf(commodity)] ?: return
        debugItem.updateTitle(commodity.productId + "--未拥有")
        (debugItem[0] as SimpleInfo).updateValue("未拥有")
        (debugItem[1] as SimpleInfo).updateValue("是")
        ThreadUtil.runOnMain {
            Toast.makeText(context, "已消耗成功--" + commodity.productId, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 处理购买记录，下发权益并刷新调试信息与本地状态
     *
     * @param purchasesList 购买记录列表
     * @param toSub 是否为订阅查询，用于判断用户是否变为非订阅
     * @param toInApp 是否为内购查询
     * @param targetItem 指定处理的商品，为 null 时处理全部商品
     * @param listener 内购回调
     */
    private fun handlePurchases(purchasesList: List<Purchase>, toSub: Boolean, toInApp: Boolean, targetItem: BillingItem?, listener: BillingListener?) {
        if (purchased.value.not() && purchasesList.isNotEmpty()) {
            purchased.value = true
        }
        if (targetItem == null) {
            debugGroup?.let {
                items.forEachIndexed { index, enum ->
                    if (enum.isInApp && toInApp || !enum.isInApp && toSub) {
                        debugItems[index]?.let {
                            it.updateTitle(enum.productId + "--未拥有")
                            (it[0] as SimpleInfo).updateValue("未拥有")
                        }
                    }
                }
            }
        }
        if (BillingLog.instance != null) BillingLog.debug(logTag, "当前生效商品查询返回", "共计" + purchasesList.size + "项信息")

        var toSubscribe = false
        purchasesList.onEach { purchase ->
            for (sku in purchase.products) {
                if (targetItem != null && targetItem.productId != sku) continue
                val item = targetItem ?: items.find { it.productId == sku } ?: continue
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        if (BillingLog.instance != null) BillingLog.debug(logTag, "当前生效商品查询返回", "已购买[$sku]")
                        if (targetItem != null) {
                            EwEventSDK.getEventPlatform().logEvent(
                                context,
                                "pay_ok",
                                mapOf<String, Any?>(
                                    "item_type" to item.productType,
                                    "item_id" to item.productId,
                                    "price_set" to item.defaultPrice,
                                    "order_id" to (purchase.orderId ?: "")
                                )
                            )
                        }
                        if (item.isInApp) {
                            // 当前商品为一次性内购
                            if (purchase.isAcknowledged) {
                                if (item.isConsumable) {
                                    listener?.let { consumeIfNeeded(purchase, item, it) }
                                } else {
                                    inAppPurchase(item, listener)
                                }
                            } else {
                                if (item.isConsumable) {
                                    listener?.let { consumeIfNeeded(purchase, item, it) }
                                } else {
                                    // 不可消耗商品：先通知回调，再确认购买
                                    acknowledgeInApp(purchase, item, listener)
                                }
                            }
                            debugItems[items.indexOf(item)]?.let {
                                (it[1] as SimpleInfo).updateValue("是")
                                if (item.isConsumable.not()) {
                                    it.updateTitle(item.productId + "--已购买")
                                    (it[0] as SimpleInfo).updateValue("已购买(点击消耗)")
                                }
                            }
                        } else {
                            // 当前商品为订阅
                            debugItems[items.indexOf(item)]?.let {
                                it.updateTitle(item.productId + "--已订阅")
                                (it[0] as SimpleInfo).updateValue("已订阅")
                                (it[1] as SimpleInfo).updateValue("是")
                            }
                            if (purchase.isAcknowledged) {
                                markSubscribed(item, listener)
                                toSubscribe = true
                            } else {
                                acknowledgeSubscription(purchase, item, listener)
                            }
                        }
                        markSkuPurchased(sku)
                        break
                    }

                    Purchase.PurchaseState.PENDING -> {
                        if (BillingLog.instance != null) BillingLog.debug(logTag, "已内购商品查询返回", "用户发起购买，却没完成支付流程[$sku]")
                        if (targetItem != null) {
                            if (BillingLog.instance != null) BillingLog.error(logTag, "内购失败回调", "Purchase fails", listener)
                            listener?.onFail(R.string.billing_msg_error_buy_fail)
                        }
                        break
                    }

                    else -> {
                        if (BillingLog.instance != null) BillingLog.error(logTag, "内购查询返回", "错误[$sku--${purchase.purchaseState}]")
                        break
                    }
                }
            }
        }
        if (toSub && toSubscribe != subscribeUser.value) {
            subscribeUser.value = false
            if (BillingLog.instance != null) BillingLog.debug(logTag, "用户变为非订阅回调", "onUnSubscribe", listener)
            listener?.onUnSubscribe()
        }
    }

    private fun onItemPurchasesQueried(
        targetItem: BillingItem,
        listener: BillingListener?,
        billingResult: BillingResult,
        purchasesList: List<Purchase>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val list = purchasesList.filter { it.products.contains(targetItem.productId) }
            if (list.isNotEmpty()) {
                handlePurchases(list, false, false, targetItem, listener)
            }

        }
    }

    /**
     * 可消耗商品确认
     * @return 是否发起消耗
     */
    private fun consumeIfNeeded(purchase: Purchase, billingEnum: BillingItem, billingListener: BillingListener): Boolean {
        if (BillingLog.instance != null) BillingLog.debug(logTag, "可消耗商品确认(回调)", "onConsume", billingListener)
        if (billingListener.onConsume(billingEnum)) {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.consumeAsync(consumeParams, ConsumeListener(purchase, billingEnum, billingListener))
            if (BillingLog.instance != null) BillingLog.debug(logTag, "可消耗商品确认(消耗)", billingEnum.productId)
            return true
        } else {
            if (BillingLog.instance != null) BillingLog.debug(logTag, "可消耗商品确认(不消耗)", billingEnum.productId)
            return false
        }
    }

    /**
     * 不可消耗确认
     */
    private fun acknowledgeInApp(purchase: Purchase, billingEnum: BillingItem, billingListener: BillingListener?) {
        billingListener?.onBeforeAcknowledge(billingEnum)
        val ack = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(ack, InAppAcknowledgeListener(purchase, billingEnum, billingListener))
        if (BillingLog.instance != null) BillingLog.debug(logTag, "不可消耗商品已确认", billingEnum.productId)
    }

    /**
     * 不可消耗商品确认后下发权益
     */
    private fun inAppPurchase(billingEnum: BillingItem, billingListener: BillingListener?) {
        vip.value = true
        billingEnum.isOwned = true
        val listener = billingListener ?: defaultListenerHolder.value
        if (BillingLog.instance != null) BillingLog.debug(logTag, "不可消耗商品已确认(回调)", billingEnum.productId, "onPurchased", listener)

        listener?.onPurchased(billingEnum)
    }

    /**
     * 订阅确认
     * @param purchase 订阅的商品数据
     * @param billingEnum 订阅商品
     */
    private fun acknowledgeSubscription(purchase: Purchase, billingEnum: BillingItem, billingListener: BillingListener?) {
        val ack = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(ack, SubscriptionAcknowledgeListener(purchase, billingEnum, billingListener))
        if (BillingLog.instance != null) BillingLog.debug(logTag, "已订阅", billingEnum.productId)
    }

    /**
     * 订阅确认
     */
    private fun markSubscribed(billingEnum: BillingItem, billingListener: BillingListener?) {
        billingEnum.isOwned = true
        if (subscribeUser.value.not()) {
            subscribeUser.value = true
            val listener = billingListener ?: defaultListenerHolder.value
            if (BillingLog.instance != null) BillingLog.debug(logTag, "订阅确认(回调)", billingEnum.productId, "onSubscribe", listener)

            listener?.onSubscribe(billingEnum)
        } else {
            if (BillingLog.instance != null) BillingLog.debug(logTag, "订阅确认", billingEnum.productId)
        }
        subscribed.value = true
    }

    /**
     * 查询当前已购买的内购信息
     *
     * @param productType 待查询的商品的类型
     */
    fun queryPurchases(productType: String, listener: BillingListener?, callback: QueryCallback<List<Purchase>>?) {
        if (BillingLog.instance != null) BillingLog.debug(logTag, "查询当前已购买的内购信息", productType)
        val queryParams = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()
        billingClient.queryPurchasesAsync(queryParams) { result, purchases ->
            onPurchasesQueried(productType, listener, callback, result, purchases)
        }
    }

    /**
     * 查询商品历史购买记录。
     *
     * @param productType 商品类型，支持一次性与订阅
     * @param callback 查询回调，当前不会被调用
     */
    fun queryPurchaseHistory(productType: String, callback: QueryCallback<List<PurchaseHistoryRecord>>?) {
        if (BillingLog.instance != null) BillingLog.debug(logTag, "查询历史商品信息", productType)
        val purchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(productType)
            .build()
        billingClient.queryPurchaseHistoryAsync(purchaseHistoryParams, PurchaseHistoryListener(productType, callback))
    }

    /**
     * 查询getItems()商品的详细信息
     *
     * @param productType 待查询的商品类型
     */
    fun queryProductDetails(productType: String, callback: QueryCallback<List<ProductDetails>>?) {
        if (BillingLog.instance != null) BillingLog.debug(logTag, "查询商品价格等信息", productType)
        val products = items
            .filter { productType == it.productType }
            .map { it.queryProduct }
        if (products.isEmpty()) return
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, ProductDetailsListener(callback))
    }

    /**
     * 拿到已购买的内购数据回调
     * @param purchasesList 当前已购买的记录
     */
    private fun onPurchasesQueried(productType: String, listener: BillingListener?, callback: QueryCallback<List<Purchase>>?, billingResult: BillingResult, purchasesList: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val toSubscribed = productType == BillingClient.ProductType.INAPP
            handlePurchases(purchasesList, !toSubscribed, toSubscribed, null, listener)
            callback?.onResult(Result.success(purchasesList))
        } else {
            callback?.onResult(Result.failure(Throwable(billingResult.debugMessage)))
        }

    }

    /**
     * 校验商品
     */
    private fun verifyPurchase2(purchase: Purchase) {
        if (!verifyEnabled) return
        purchase.products?.forEach { proDuct ->
            if (BillingLog.instance != null) BillingLog.debug(logTag, "内购验证", proDuct)
            val item = items.find { it.productId == proDuct } ?: return
            val type = item.productType
            val priceInfo = item.priceInfo ?: return

            val orderId = purchase.orderId
            val purchaseToken = purchase.purchaseToken
            val purchaseTime = purchase.purchaseTime
            VerifyHelper.getInstance().verifyPurchase(type, proDuct, priceInfo.formattedPrice, priceInfo.priceAmountMicros, priceInfo.priceCurrencyCode, orderId, purchaseToken, purchaseTime, null)
        }
    }

    /**
     * Launch the billing flow.
     *
     * @param commodity 当前发起支付的商品
     * @param subOfferId 该商品所拥有的折扣id
     *                   null 时使用默认的 offerToken
     * @return 是否购买发起成功
     */
    fun launchPurchase(activity: Activity, commodity: BillingItem, subOfferId: String?, billingListener: BillingListener?): Boolean {
        if (BillingLog.instance != null) BillingLog.debug(logTag, "发起内购", commodity.productId, "订阅折扣id[$subOfferId]")
        val logParams = mapOf(
            "item_type" to commodity.productType,
            "item_id" to commodity.productId,
            "price_set" to commodity.defaultPrice
        )
        EwEventSDK.getEventPlatform().logEvent(activity, "pay_start", logParams)
        if (connecting) {
            if (BillingLog.instance != null) BillingLog.error(logTag, "发起内购", "服务连接中")
            EwEventSDK.getEventPlatform().logEvent(activity, "pay_error", logParams)
            if (BillingLog.instance != null) BillingLog.error(logTag, "内购失败回调", "Please try after a while.", billingListener)
            billingListener?.onFail(R.string.billing_msg_error_try_soon)
            return false
        }
        if (!billingClient.isReady) {
            if (BillingLog.instance != null) BillingLog.error(logTag, "发起内购", "服务未连接(重试中...)")
            billingClient.startConnection(object : BillingClientStateListener {

                override fun onBillingServiceDisconnected() {
                    if (BillingLog.instance != null) BillingLog.error(logTag, "发起内购", "连接服务失败")
                    connecting = false
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (BillingLog.instance != null) BillingLog.debug(logTag, "发起内购", "连接服务成功")
                        if (hasInAppItems) queryProductDetails(BillingClient.ProductType.INAPP, null)
                        if (hasSubscriptionItems) queryProductDetails(BillingClient.ProductType.SUBS, null)
                    } else {
                        if (BillingLog.instance != null) BillingLog.error(logTag, "发起内购", "连接服务失败", billingResult.responseCode)
                    }
                    connecting = false
                }

            })
            EwEventSDK.getEventPlatform().logEvent(activity, "pay_error", logParams)
            if (BillingLog.instance != null) BillingLog.error(logTag, "内购失败回调", "Unable to connect to Google Play", billingListener)
            billingListener?.onFail(R.string.billing_msg_error_play_store_not_installed)
            return false
        }

        val commodityInfo = items.find { it == commodity || it.productId == commodity.productId }
        val detail = commodityInfo?.productDetails
        var offerToken: String? = null
        if (subOfferId != null) {
            val offer = commodityInfo?.offerTokens
            offerToken = offer?.get(subOfferId)
            if (offerToken != null) {
                if (BillingLog.instance != null) BillingLog.debug(logTag, "使用[${commodity.productId}]订阅折扣id[$subOfferId]->[$offerToken]")
            }
        }
        if (offerToken == null) {
            offerToken = commodityInfo?.offerToken
        }
        // 订阅商品需设备支持订阅功能
        if (offerToken == null || detail == null || commodityInfo == null || !(commodityInfo.isInApp || billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingClient.BillingResponseCode.OK)) {
            if (BillingLog.instance != null) {
                val subsResponseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode
                BillingLog.error(
                    logTag, "发起内购", "失败", "offerToken[$offerToken]",
                    "productDetails[${detail?.name ?: null}]",
                    "订阅支持[${if (subsResponseCode == BillingClient.BillingResponseCode.OK) {
                        "支持"
                    } else {
                        "不支持$subsResponseCode"
                    }}]"
                )
            }
        } else {
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(detail)
                .setOfferToken(offerToken)
                .build()
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            // Launch the billing flow
            val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    if (BillingLog.instance != null) BillingLog.debug(logTag, "发起内购", "成功(已拥有)")
                    pendingListener = billingListener
                    pendingItem = commodityInfo
                    val productQueryParams = QueryPurchasesParams.newBuilder().setProductType(detail.productType).build()
                    billingClient.queryPurchasesAsync(productQueryParams) { result, purchases ->
                        onItemPurchasesQueried(commodityInfo, billingListener, result, purchases)
                    }
                    return true
                }
                BillingClient.BillingResponseCode.OK -> {
                    if (BillingLog.instance != null) BillingLog.debug(logTag, "发起内购", "成功")
                    pendingListener = billingListener
                    pendingItem = commodityInfo
                    return true
                }
                else -> {
                    if (BillingLog.instance != null) BillingLog.error(logTag, "发起内购", "失败", billingResult.responseCode)
                }
            }
        }
        EwEventSDK.getEventPlatform().logEvent(activity, "pay_error", logParams)
        if (BillingLog.instance != null) BillingLog.error(logTag, "内购失败回调", "Failed to initiate payment", billingListener)
        billingListener?.onFail(R.string.billing_msg_error_fail_init_buy)
        return false
    }

    private inner class ConsumeListener(
        private val purchase: Purchase,
        private val billingEnum: BillingItem,
        private val listener: BillingListener
    ) :
        ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, s: String) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (BillingLog.instance != null) BillingLog.debug(logTag, "可消耗商品已确认(回调)", "onConsumeConfirm", listener)
                listener.onConsumeConfirm(billingEnum)
                verifyPurchase2(purchase)
            }
        }

    }

    private inner class InAppAcknowledgeListener(
        private val purchase: Purchase,
        private val billingEnum: BillingItem,
        private val listener: BillingListener?
    ) : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(p0: BillingResult) {
            if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                inAppPurchase(billingEnum, listener)
                verifyPurchase2(purchase)
            }
        }
    }

    private inner class SubscriptionAcknowledgeListener(
        private val purchase: Purchase,
        private val billingEnum: BillingItem,
        private val listener: BillingListener?
    ) : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(p0: BillingResult) {
            if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                markSubscribed(billingEnum, listener)
                verifyPurchase2(purchase)
            }
        }
    }

    private inner class PurchaseHistoryListener(
        private val productType: String,
        listener: QueryCallback<List<PurchaseHistoryRecord>>?
    ) : PurchaseHistoryResponseListener {

        /**
         * 响应历史购买查询结果，刷新调试信息并同步本地状态。
         */
        override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecordList: List<PurchaseHistoryRecord>?) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                items.forEachIndexed { index, enum ->
                    if (productType == enum.productType) {
                        (debugItems[index]?.get(1) as? SimpleInfo)?.updateValue("否")
                    }
                }
                if (purchaseHistoryRecordList != null) {
                    if (purchased.value.not() && purchaseHistoryRecordList.isNotEmpty()) {
                        purchased.value = true
                    }

                    for (mark in purchaseHistoryRecordList) {
                        for (sku in mark.products) {
                            if (BillingLog.instance != null) BillingLog.debug(logTag, "查询到历史已失效购买记录", sku)
                            markSkuPurchased(sku)
                        }
                    }

                }
            }
        }
    }

    private inner class ProductDetailsListener(
        listener: QueryCallback<List<ProductDetails>>?
    ) : ProductDetailsResponseListener {
        override fun onProductDetailsResponse(responseCode: BillingResult, productDetailsList: List<ProductDetails>) {
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                for (productDetails in productDetailsList) {
                    if (BillingClient.ProductType.INAPP == productDetails.productType) {
                        // 一次性商品的查询信息
                        val commodityInfo = items.find { it.productId == productDetails.productId }
                        commodityInfo?.let {
                            it.productDetails = productDetails

                            val details = productDetails.oneTimePurchaseOfferDetails
                            if (details != null) {
                                if (BillingLog.instance != null) BillingLog.debug(logTag, "查询到的可购买商品信息", it.productId, details.formattedPrice)
                                it.priceInfo = PriceInfo(BillingClient.ProductType.INAPP, details.formattedPrice, details.priceAmountMicros, details.priceCurrencyCode)
                                it.offerToken = details.zza()
                            }

                        }
                    } else {
                        // 订阅商品的查询信息
                        val commodityInfo = items.find { it.productId == productDetails.productId }
                        commodityInfo?.let {
                            it.productDetails = productDetails

                            val offerDetailList = productDetails.subscriptionOfferDetails
                            if (!offerDetailList.isNullOrEmpty()) {
                                offerDetailList.onEach { offer ->
                                    val offerToken = offer.offerToken
                                    val phaseList = offer.pricingPhases.pricingPhaseList

                                    val offerId = offer.offerId
                                    if (offerId != null) {
                                        var offerValueMap = it.offerTokens
                                        if (offerValueMap == null) {
                                            offerValueMap = HashMap()
                                            it.offerTokens = offerValueMap
                                        }
                                        offerValueMap[offerId] = offerToken
                                        var offerPriceMap = it.offerPrices
                                        if (offerPriceMap == null) {
                                            offerPriceMap = HashMap()
                                            it.offerPrices = offerPriceMap
                                        }
                                        // 获取折扣价格
                                        val discountPricingPhase = if (phaseList.isNotEmpty()) phaseList[0] else null
                                        if (discountPricingPhase != null) {
                                            if (BillingLog.instance != null) BillingLog.debug(
                                                logTag,
                                                "查询到折扣商品信息",
                                                it.productId,
                                                offerId,
                                                discountPricingPhase.formattedPrice
                                            )
                                            offerPriceMap[offerId] = PriceInfo(
                                                BillingClient.ProductType.SUBS,
                                                discountPricingPhase.formattedPrice,
                                                discountPricingPhase.priceAmountMicros,
                                                discountPricingPhase.priceCurrencyCode
                                            )
                                        }
                                    } else {
                                        // 获取原价
                                        val undiscountedPricingPhase = if (phaseList.isNotEmpty()) phaseList[0] else null
                                        if (undiscountedPricingPhase != null) {
                                            if (BillingLog.instance != null) BillingLog.debug(
                                                logTag,
                                                "查询到商品信息",
                                                it.productId,
                                                undiscountedPricingPhase.formattedPrice
                                            )
                                            it.priceInfo = PriceInfo(
                                                BillingClient.ProductType.SUBS,
                                                undiscountedPricingPhase.formattedPrice,
                                                undiscountedPricingPhase.priceAmountMicros,
                                                undiscountedPricingPhase.priceCurrencyCode
                                            )
                                            it.offerToken = offerToken
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    private inner class PurchaseListener : PurchasesUpdatedListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener,
        VerifyHelper.VerifyPurchaseListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchasesList: List<Purchase>?) {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    pendingItem?.let { EwEventSDK.getEventPlatform().logEvent(context, "pay_cancel", mapOf("item_type" to it.productType, "item_id" to it.productId, "price_set" to it.defaultPrice)) }
                    if (BillingLog.instance != null) BillingLog.error(logTag, "内购失败回调", "Purchase fails", pendingListener)
                    pendingListener?.onFail(R.string.billing_msg_error_buy_fail)
                    pendingItem = null
                    pendingListener = null
                }
                BillingClient.BillingResponseCode.OK, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    val item = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        pendingItem
                    } else {
                        null
                    }
                    val listener = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        pendingListener
                    } else {
                        null
                    }
                    if (purchasesList != null && purchasesList.isNotEmpty()) {
                        var filtered: List<Purchase>? = purchasesList
                        item?.let { current ->
                            val targetSku = current.productId
                            filtered = purchasesList.filter { purchase ->
                                purchase.products.contains(targetSku)
                            }
                        }
                        handlePurchases(filtered ?: purchasesList, false, false, item, listener)
                    } else {
                        if (BillingLog.instance != null) BillingLog.error(logTag, "内购失败回调", "Purchase fails", pendingListener)
                        pendingListener?.onFail(R.string.billing_msg_error_buy_fail)
                    }
                    pendingItem = null
                    pendingListener = null
                }
                else -> {
                    pendingItem = null
                    pendingListener = null
                }
            }
        }

        override fun onConsumeResponse(billingResult: BillingResult, s: String) {

        }

        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            billingResult.responseCode
        }

        override fun onVerifyFinish(purchase: GooglePurchase?) {
            verifyCallback?.let {
                val enum = items.find { purchase?.productId == it.productId } ?: return
                it.onVerified(enum)
            }
            if (BillingLog.instance != null) BillingLog.debug(logTag, "内购验证完成", purchase?.toString())

        }

        override fun onVerifyError(i: Int, purchase: GooglePurchase?) {
            if (BillingLog.instance != null) BillingLog.error(logTag, "内购验证错误", i, purchase?.toString())
        }

    }

}
