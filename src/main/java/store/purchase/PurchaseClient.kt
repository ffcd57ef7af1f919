/*
 * Declares the store's purchase operations and the listener that receives their outcomes.
 * initialize registers that listener for loaded products and purchases, completed purchases and
 * failures. startPurchase begins a purchase from an activity. getProductDetails returns Any?.
 */
package store.purchase

import android.app.Activity
import android.content.Intent
import billing.PurchaseError
import billing.StoreProduct
import com.zenrolio.foundation.applicationmanagement.market.Product

/**
 * The store's side of purchases.
 */
interface PurchaseClient {
    fun initialize(products: List<Product>, listener: PurchaseClientListener)
    fun getProductDetails(product: Product): Any?
    fun isReady(): Boolean
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun startPurchase(activity: Activity, product: StoreProduct)
}

interface PurchaseClientListener {
    fun onPurchaseCompleted(product: StoreProduct)
    fun onFailure(error: PurchaseError)
    fun onProductsLoaded(productsList: List<StoreProduct>, purchases: List<String>)
}
