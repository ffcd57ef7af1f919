/*
 * Stores each subscription's state in named settings under keys prefixed by its SKU, and logs
 * purchases and refunds. reportActive stores only the purchase time. reportPurchase and
 * reportRefund both go through report, which overwrites the state with the latest event.
 */
package com.zenrolio.foundation.applicationmanagement.market

import events.EventLogger
import settings.NamedSettings

/**
 * Records the state of each subscription under its SKU.
 */
class SubscriptionReporter(private val settings: NamedSettings, private val logger: EventLogger) {

    fun reportActive(product: Product.Subscription, purchaseTime: Long) {
        settings.putLong("${product.sku}.activeSince", purchaseTime)
    }

    fun reportPurchase(product: Product.Subscription, currency: String?, priceInMicros: Long?) {
        report("purchased", product, currency, priceInMicros)
    }

    fun reportRefund(product: Product.Subscription, currency: String?, priceInMicros: Long?) {
        report("refunded", product, currency, priceInMicros)
    }

    private fun report(state: String, product: Product.Subscription, currency: String?, priceInMicros: Long?) {
        settings.putString("${product.sku}.state", state)
        // Currency and price are stored only when both are known, so a report missing either keeps
        // the values from an earlier report.
        if (currency != null && priceInMicros != null) {
            settings.putString("${product.sku}.currency", currency)
            settings.putLong("${product.sku}.priceInMicros", priceInMicros)
        }
        logger.log("Subscription ${product.sku} $state")
    }
}
