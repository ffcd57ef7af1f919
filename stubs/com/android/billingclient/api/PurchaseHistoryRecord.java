// Stand-in for Google Play Billing's PurchaseHistoryRecord.
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds product ids only, unlike the library.
 */
public final class PurchaseHistoryRecord {
    private final List<String> products;

    PurchaseHistoryRecord(List<String> products) {
        this.products = products;
    }

    public List<String> getProducts() {
        return products;
    }
}
