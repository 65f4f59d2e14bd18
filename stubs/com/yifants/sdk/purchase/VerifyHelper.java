// Stand-in for the yifants purchase-verification SDK's VerifyHelper: its server can't be reached here, so no purchase is ever verified.
package com.yifants.sdk.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VerifyHelper {
    /** Told, on the main thread, how the verification of a purchase ended. */
    public interface VerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);

        void onVerifyError(int code, GooglePurchase purchase);
    }

    /** Error code: the verification server could not be reached. */
    public static final int ERROR_NETWORK = -1;

    private static final VerifyHelper instance = new VerifyHelper();
    private VerifyPurchaseListener listener;

    public static VerifyHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void setOnVerifyPurchaseListener(VerifyPurchaseListener listener) {
        this.listener = listener;
    }

    /** Reports ERROR_NETWORK to the given listener, or to the one set when it is null. */
    public void verifyPurchase(String productType, String productId, String price, long priceAmountMicros,
                               String priceCurrencyCode, String orderId, String purchaseToken, long purchaseTime,
                               VerifyPurchaseListener callback) {
        VerifyPurchaseListener target = callback != null ? callback : listener;
        if (target == null) return;
        GooglePurchase purchase = new GooglePurchase(productId, orderId);
        new Handler(Looper.getMainLooper()).post(() -> target.onVerifyError(ERROR_NETWORK, purchase));
    }
}
