/*
 * Stand-in for the store's billing library (it can't be had here), in its shape but with only the
 * calls the app makes. It answers unpaid: nothing is owned and no flow ends purchased until a
 * test's own call (markOwned, completeLaunchedFlow) says so. It records the last launched product.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static final Set<String> OWNED = new LinkedHashSet<>();

    /** The product id of the last flow launched by any client. */
    public static String lastLaunchedSku;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the store now reports the product as owned. */
    public static void markOwned(String sku) {
        OWNED.add(sku);
    }

    /** For tests only: nothing is owned and no flow was launched. */
    public static void reset() {
        OWNED.clear();
        lastLaunchedSku = null;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Marks ready and reports OK at once on the calling thread, unlike the real client, which
     * binds to the store service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : OWNED) {
            purchases.add(new Purchase(sku, Purchase.PurchaseState.PURCHASED));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    /**
     * Answers at once with a detail for every requested id, none missing, unlike the real client,
     * which asks the store.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /** Records the product; the flow stays open until a test completes it (the stand-in is unpaid). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        lastLaunchedSku = params.skuDetails.getSku();
        return new BillingResult(BillingResponseCode.OK);
    }

    /** For tests only: the last launched flow ends purchased. */
    public void completeLaunchedFlow() {
        OWNED.add(lastLaunchedSku);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                Collections.singletonList(new Purchase(lastLaunchedSku, Purchase.PurchaseState.PURCHASED)));
    }
}
