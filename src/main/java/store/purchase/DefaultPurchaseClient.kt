package store.purchase

import android.app.Activity
import android.content.Intent
import billing.PurchaseError
import billing.StoreProduct
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.zenrolio.foundation.android.BaseApplication
import com.zenrolio.foundation.applicationmanagement.market.Product

/**
 * Buys one-time products through Play Billing: on connection it reports the products and the
 * SKUs the account owns, and each finished billing flow reports its outcome.
 */
class DefaultPurchaseClient : PurchaseClient, PurchasesUpdatedListener {
    private var billingClient: BillingClient? = null
    private var products: List<Product> = emptyList()
    private lateinit var listener: PurchaseClientListener

    override fun initialize(products: List<Product>, listener: PurchaseClientListener) {
        this.products = products
        this.listener = listener
        val client = BillingClient.newBuilder(BaseApplication.getInstance())
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingResponseCode.OK) {
                    listener.onFailure(PurchaseError.FailedToConnect)
                    return
                }
                client.queryPurchasesAsync(BillingClient.ProductType.INAPP) { _, purchases ->
                    listener.onProductsLoaded(products, purchases.flatMap { it.products })
                }
            }

            override fun onBillingServiceDisconnected() {
                listener.onFailure(PurchaseError.FailedToConnect)
            }
        })
    }

    override fun getProductDetails(product: Product): Any? = product.takeIf { isReady() }

    override fun isReady(): Boolean = billingClient?.isReady == true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun startPurchase(activity: Activity, product: StoreProduct) {
        billingClient?.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(product.sku).build())
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK, BillingResponseCode.ITEM_ALREADY_OWNED -> {
                val skus = purchases.orEmpty().flatMap { it.products }
                products.filter { it.sku in skus }.forEach(listener::onPurchaseCompleted)
            }
            BillingResponseCode.USER_CANCELED -> listener.onFailure(PurchaseError.PurchaseFlowCanceled)
            else -> listener.onFailure(PurchaseError.FailedToPurchase)
        }
    }
}
