/*
 * Declares a billing client and the listener it reports to. initialize takes the products and the
 * listener, which then receives the loaded products with the already purchased SKUs, each
 * completed purchase, and errors. getPrice may return null.
 */
package purchaseclient

import android.app.Activity
import billing.PurchaseError
import billing.StoreProduct
import inapppurchase.ProductPrice

interface InAppPurchaseClient {
    val isReady: Boolean

    fun initialize(productList: List<StoreProduct>, inAppPurchaseClientListener: InAppPurchaseClientListener)

    fun purchase(activity: Activity, product: StoreProduct)

    fun getPrice(product: StoreProduct): ProductPrice?
}

interface InAppPurchaseClientListener {
    fun onProductsLoaded(products: List<StoreProduct>, purchasedSkus: List<String>)

    fun onPurchased(product: StoreProduct)

    fun onError(error: PurchaseError)
}
