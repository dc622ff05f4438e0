/*
 * Wraps a Play Billing client for the pro products. The constructor connects at once; when setup
 * succeeds it checks owned subscriptions, then one-time purchases, and calls onBillingReady only
 * if a purchased pro product is found. The launch methods look up the product details
 * asynchronously and open the purchase screen. onPurchasesUpdated reports onPurchaseSuccess when a
 * finished flow returns a purchased pro product. The listener therefore hears nothing when the
 * user owns nothing or setup fails.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Connects to the store's billing service: tells the listener when a pro product is owned, starts
 * the purchase flows, and tells it when a flow ends purchased.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public interface BillingListener {
        /**
         * Called only when a pro product is already owned, not merely when the connection is
         * ready.
         */
        void onBillingReady();

        void onPurchaseSuccess();
    }

    /**
     * Products that count as pro; an owned purchase with any other SKU is ignored.
     */
    public static final List<String> PRO_PRODUCTS = java.util.Arrays.asList("com.followers.tracker.monthly",
            "com.followers.tracker.yearly", "com.followers.tracker.lifetime");

    public BillingClient billingClient;
    public final Activity activity;
    public final BillingListener listener;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Pending purchases are enabled but never counted, since containsPro requires the
        // PURCHASED state.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && (ownsPro(BillingClient.SkuType.SUBS) || ownsPro(BillingClient.SkuType.INAPP))) {
                    listener.onBillingReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private boolean ownsPro(String skuType) {
        return containsPro(billingClient.queryPurchases(skuType).getPurchasesList());
    }

    private static boolean containsPro(List<Purchase> purchases) {
        // A null list, such as one from a failed query, counts as no pro purchase.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && PRO_PRODUCTS.contains(purchase.getSku())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void launchSubscriptionFlow(String sku) {
        launchFlow(sku, BillingClient.SkuType.SUBS);
    }

    public void launchInAppFlow(String sku) {
        launchFlow(sku, BillingClient.SkuType.INAPP);
    }

    private void launchFlow(String sku, String skuType) {
        // Exactly one SKU is asked for, so only the first details entry is used.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            // If the SKU is unknown or the query fails, the purchase screen silently does not
            // open.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()) {
                SkuDetails skuDetails = details.get(0);
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Cancelled or failed flows, and pending purchases, do not call the listener.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && containsPro(purchases)) {
            listener.onPurchaseSuccess();
        }
    }
}
