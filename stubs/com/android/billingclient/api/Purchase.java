// Stand-in for Google Play Billing's Purchase: one product per purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public List<String> getProducts() {
        return Collections.singletonList(sku);
    }
}
