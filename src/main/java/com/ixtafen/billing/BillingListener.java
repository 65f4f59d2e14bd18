package com.ixtafen.billing;

/**
 * Results of the billing helper. Each screen overrides the ones it handles, under the names it
 * uses for them.
 */
public interface BillingListener {

    /** A purchase failed; messageResId says why. */
    default void onFail(int messageResId) {
        onShowMessage(messageResId);
    }

    default void onShowMessage(int messageResId) {
        showMessage(messageResId);
        onAdError(messageResId);
    }

    default void showMessage(int messageResId) {
    }

    default void onAdError(int messageResId) {
    }

    /** A one-time item is owned and acknowledged. */
    default void onPurchased(BillingItem item) {
        onPurchaseSuccess(item);
    }

    default void onPurchaseSuccess(BillingItem item) {
    }

    default void onSubscribe(BillingItem item) {
        onPurchased(item);
    }

    default void onUnSubscribe() {
    }

    /** Whether a bought consumable item is consumed now. */
    default boolean onConsume(BillingItem item) {
        return isConsumable(item) || isSkuHandled(item) || shouldHandle(item) || isPurchaseBlocked(item);
    }

    default boolean isConsumable(BillingItem item) {
        return false;
    }

    default boolean isSkuHandled(BillingItem item) {
        return false;
    }

    default boolean shouldHandle(BillingItem item) {
        return false;
    }

    default boolean isPurchaseBlocked(BillingItem item) {
        return false;
    }

    default void onConsumeConfirm(BillingItem item) {
    }

    default void onBeforeAcknowledge(BillingItem item) {
    }

    default void onPurchaseFailed(BillingItem item) {
    }

    default void onPurchaseCancelled(BillingItem item) {
    }

    default void onPurchaseCanceled(BillingItem item) {
    }

    default void onPurchaseRestored(BillingItem item) {
    }

    default void onPurchaseChanged(BillingItem item) {
    }

    default void onPurchaseRemoved(BillingItem item) {
    }

    default void onChanged(BillingItem item) {
    }

    default void onBillingRefresh() {
    }

    default void onAdClosed() {
    }
}
