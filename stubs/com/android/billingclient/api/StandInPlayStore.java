// Stand-in for the Play Store account behind the Play Billing stand-in: it owns nothing and
// pays for nothing until a test calls pay().
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInPlayStore {
    private static final Set<String> paid = new LinkedHashSet<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private StandInPlayStore() {
    }

    /**
     * For tests only: the next billing flow for this SKU is paid.
     */
    public static void pay(String sku) {
        paid.add(sku);
    }

    public static void reset() {
        paid.clear();
        owned.clear();
    }

    static boolean isPaid(String sku) {
        return paid.contains(sku);
    }

    static Purchase own(String sku, String productType) {
        final Purchase purchase = new Purchase(sku, productType, System.currentTimeMillis());
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    static List<Purchase> getOwned(String productType) {
        final List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (purchase.getProductType().equals(productType)) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    static void acknowledge(String purchaseToken) {
        final Purchase purchase = owned.get(purchaseToken);
        if (purchase != null) {
            purchase.acknowledge();
        }
    }

    static void consume(String purchaseToken) {
        owned.remove(purchaseToken);
    }
}
