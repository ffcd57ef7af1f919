/*
 * Adapts an InAppPurchaseClient to the PurchaseClient interface. initialize wraps the caller's
 * listener in an InAppPurchaseClientListener that forwards each callback under its new name, and
 * the other methods pass straight through. The product details it hands out are the result of
 * getPrice, which may be null.
 */
package store.purchase

import android.app.Activity
import android.content.Intent
import billing.PurchaseError
import billing.StoreProduct
import com.zenrolio.foundation.applicationmanagement.market.Product
import purchaseclient.InAppPurchaseClient
import purchaseclient.InAppPurchaseClientListener

/**
 * Runs purchases through an InAppPurchaseClient, such as the Play Billing one.
 */
class DefaultPurchaseClient(private val client: InAppPurchaseClient) : PurchaseClient {

    override fun initialize(products: List<Product>, listener: PurchaseClientListener) {
        // products goes straight to a parameter typed List<StoreProduct>, so each Product is
        // usable as a StoreProduct.
        client.initialize(products, object : InAppPurchaseClientListener {
            override fun onProductsLoaded(products: List<StoreProduct>, purchasedSkus: List<String>) {
                listener.onProductsLoaded(products, purchasedSkus)
            }

            override fun onPurchased(product: StoreProduct) {
                listener.onPurchaseCompleted(product)
            }

            override fun onError(error: PurchaseError) {
                listener.onFailure(error)
            }
        })
    }

    override fun getProductDetails(product: Product): Any? = client.getPrice(product)

    override fun isReady(): Boolean = client.isReady

    /**
     * Does nothing; purchase outcomes reach the caller only through the listener given to
     * initialize.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun startPurchase(activity: Activity, product: StoreProduct) {
        client.purchase(activity, product)
    }
}
