// Stand-in for Google Play Billing's ProductDetails: every product costs $1.99, a subscription monthly.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    /**
     * Every product gets this one fixed price, where the library reports each product's own price
     * from the Play Console.
     */
    private static final String PRICE = "$1.99";
    private static final long PRICE_MICROS = 1990000L;
    private static final String CURRENCY = "USD";

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return "inapp".equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return "subs".equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails(productId)) : null;
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return PRICE;
        }

        public long getPriceAmountMicros() {
            return PRICE_MICROS;
        }

        public String getPriceCurrencyCode() {
            return CURRENCY;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String productId;

        SubscriptionOfferDetails(String productId) {
            this.productId = productId;
        }

        public String getOfferToken() {
            return "offer-" + productId;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public static final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public static final class PricingPhase {
        public String getFormattedPrice() {
            return PRICE;
        }

        public long getPriceAmountMicros() {
            return PRICE_MICROS;
        }

        public String getPriceCurrencyCode() {
            return CURRENCY;
        }

        public int getRecurrenceMode() {
            // 1 is the library's INFINITE_RECURRING, so every subscription renews with no end.
            return 1;
        }

        public String getBillingPeriod() {
            return "P1M";
        }
    }
}
