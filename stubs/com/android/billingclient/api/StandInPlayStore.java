// Stand-in for the Play Store account behind the Play Billing stand-in: it owns nothing and
// pays for nothing until a test calls pay().
package com.android.billingclient.api;

import java.util.LinkedHashSet;
import java.util.Set;

public final class StandInPlayStore {
    private static final Set<String> paid = new LinkedHashSet<>();
    private static final Set<String> owned = new LinkedHashSet<>();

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

    static void own(String sku) {
        owned.add(sku);
    }

    static Set<String> getOwned() {
        return owned;
    }
}
