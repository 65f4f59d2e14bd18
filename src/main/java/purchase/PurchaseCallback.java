package purchase;

/**
 * Told when the purchase dialog closes, and when loading what a screen waits for fails or is
 * cancelled.
 */
public interface PurchaseCallback {
    void onDialogClosed();

    void onLoadFailed();

    void onLoadCancelled();
}
