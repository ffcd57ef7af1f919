/*
 * Bundles the client, storage, product set and in-house hooks that PurchaseManager.initialize
 * unpacks into its constructor.
 */
package store.purchase

import billing.DefaultPurchaseStorage
import billing.googleplay.GooglePlayInAppPurchaseClient
import billing.PurchaseStorage
import com.zenrolio.foundation.applicationmanagement.market.Product

public data class InAppPurchaseConfig(
    val client: PurchaseClient,
    val storage: PurchaseStorage,
    val products: InAppProducts,
    val inHouseConfiguration: InHouseConfiguration
) {
    public companion object {
        /**
         * Built once when the companion loads, so every use of DEFAULT shares the same client and
         * storage objects.
         */
        public val DEFAULT: InAppPurchaseConfig = InAppPurchaseConfig(
            client = DefaultPurchaseClient(GooglePlayInAppPurchaseClient(DefaultPurchaseStorage())),
            storage = DefaultPurchaseStorage(),
            products = InAppProducts(Product.Purchase(""), emptyList()),
            inHouseConfiguration = DefaultInHouseConfiguration()
        )
    }
}
