// Stand-in for Google Play Billing's Purchase: one product per purchase, bought once.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String sku;
    private final String productType;
    private final long purchaseTime;
    private boolean acknowledged;

    Purchase(String sku, String productType, long purchaseTime) {
        this.sku = sku;
        this.productType = productType;
        this.purchaseTime = purchaseTime;
    }

    public List<String> getProducts() {
        return Collections.singletonList(sku);
    }

    String getProductType() {
        return productType;
    }

    /**
     * Made from the product id, so buying the same product again gives the same token; the library
     * gives each purchase its own opaque token.
     */
    public String getPurchaseToken() {
        return "token-" + sku;
    }

    public String getOrderId() {
        return "order-" + sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void acknowledge() {
        acknowledged = true;
    }

    public boolean isAutoRenewing() {
        return "subs".equals(productType);
    }

    public int getQuantity() {
        return 1;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
