/* Stand-in for the billing library's purchase. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final String sku;
    private final int state;

    /**
     * The library builds purchases from JSON and a signature, not these fields.
     */
    Purchase(String sku, int state) {
        this.sku = sku;
        this.state = state;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return state;
    }
}
