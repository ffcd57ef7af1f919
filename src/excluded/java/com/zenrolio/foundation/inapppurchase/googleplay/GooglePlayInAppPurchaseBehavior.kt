/*
 * Connects an activity to Google Play Billing, loads the configured products' SKU details,
 * reconciles locally stored ownership with the purchases Play reports, and launches purchase
 * flows. attach registers a connectivity receiver, builds the BillingClient and adds a lifecycle
 * observer. Activity create, resume and connectivity broadcasts all call startSetupPurchaseJob,
 * which lets only one setup coroutine run at a time. That coroutine connects, queries in-app and
 * subscription details, stores them, queries purchases and reconciles them. purchase needs
 * isReady, and its outcome comes back through the client listener into processPurchaseResult,
 * which grants, reports or records errors.
 */
package com.zenrolio.foundation.inapppurchase.googleplay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.foundation.platform.management.PlatformSpecific
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.zenrolio.foundation.android.market.BaseInAppPurchaseBehavior
import com.zenrolio.foundation.applicationmanagement.market.InAppProduct
import com.zenrolio.foundation.applicationmanagement.market.InAppProductDetails
import com.zenrolio.foundation.applicationmanagement.market.InAppPurchaseError
import com.zenrolio.foundation.applicationmanagement.market.ProductPurchaseStorage
import com.zenrolio.foundation.applicationmanagement.market.ProductType
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the storage and the base behavior; attach must run before isReady, purchase or
 * setup touch billingClient.
 */
public abstract class GooglePlayInAppPurchaseBehavior public constructor(productPurchaseStorage: ProductPurchaseStorage) :
    BaseInAppPurchaseBehavior(productPurchaseStorage) {

    /**
     * Assigned only in attach, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Only assigned in setProductsLoaded, where it becomes true once SKU details for both product
     * types have been stored.
     */
    private var productsLoaded = false
    /**
     * Non-null while a setup coroutine is running; startSetupPurchaseJob returns early while it is
     * set.
     */
    private var setupJob: Job? = null

    /**
     * Both must hold, e.g. a connected client whose details query failed is not ready, so purchase
     * reports ConnectionError.
     */
    public open val isReady: Boolean
        get() = billingClient.isReady && productsLoaded

    /**
     * Holds only products whose SKU came back in a details query; purchase and isPurchasable read
     * it.
     */
    private val purchasableProducts = mutableMapOf<InAppProduct, SkuDetails>()
    private val purchaseReceiver = PurchaseReceiver()

    // Restarts the billing setup whenever connectivity changes
    private inner class PurchaseReceiver : BroadcastReceiver() {
        // Each broadcast only tries to start setup, so repeated broadcasts during a running setup
        // do nothing.
        override fun onReceive(context: Context?, intent: Intent?) {
            startSetupPurchaseJob()
        }
    }

    /**
     * Code 0 returns silently; any other code is logged and also reported as an error through the
     * logger.
     */
    private object AcknowledgeListener : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(acknowledgeResult: BillingResult) {
            if (acknowledgeResult.responseCode == 0) {
                return
            }

            PlatformSpecific.getInstance()
                .logger
                .log("Failed to acknowledge purchase, status code: ${acknowledgeResult.responseCode}")

            PlatformSpecific.getInstance().logger.error(RuntimeException("Failed to acknowledge purchase"))
        }
    }

    /**
     * Bridges the connection callback to the suspended startBillingSetup, resuming with true only
     * for code 0.
     */
    private class BillingSetupListener(
        private val continuation: CancellableContinuation<Boolean>,
        private val behavior: GooglePlayInAppPurchaseBehavior,
    ) : BillingClientStateListener {

        override fun onBillingSetupFinished(result: BillingResult) {
            when (result.responseCode) {
                0 -> {}
                else -> {
                    behavior.onBillingError()
                    PlatformSpecific.getInstance()
                        .logger
                        .log("onBillingSetupFinished() got unknown resultCode:${result.responseCode}")
                }
            }

            // The isActive check avoids resuming a cancelled or already resumed continuation,
            // which would throw.
            if (continuation.isActive) {
                continuation.resume(result.responseCode == 0)
            }
        }

        /**
         * A disconnect only reports an error and does not resume the continuation.
         */
        override fun onBillingServiceDisconnected() {
            behavior.reportError("Disconnected from service")
        }
    }

    private class SkuDetailsListener(
        private val continuation: CancellableContinuation<List<SkuDetails>?>,
        private val behavior: GooglePlayInAppPurchaseBehavior,
        type: ProductType,
    ) : SkuDetailsResponseListener {

        /**
         * Returning null aborts the caller's setup, while a success with a null list becomes an
         * empty list so it does not.
         */
        override fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
            var products: List<SkuDetails>? = null
            if (result.responseCode == 0) {
                products = skuDetailsList.orEmpty()
            } else {
                behavior.onBillingError()
                PlatformSpecific.getInstance()
                    .logger
                    .log("Failed to query SKU details, resultCode: ${result.responseCode}")
            }

            if (continuation.isActive) {
                continuation.resume(products)
            }
        }
    }

    /**
     * Called by the client's purchases-updated listener with the outcome of a purchase flow.
     */
    private fun processPurchaseResult(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            0 -> {
                if (purchases == null) {
                    return
                }

                for (purchase in purchases) {
                    // Only purchases in state 1 are acknowledged and granted; purchases in any
                    // other state are skipped.
                    if (purchase.purchaseState == 1) {
                        if (!purchase.isAcknowledged) {
                            // Companion flag, true by default; when false the purchase is still
                            // granted but not acknowledged.
                            if (acknowledgeEnabled) {
                                val params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                                billingClient.acknowledgePurchase(params, AcknowledgeListener)
                            }
                        }

                        // Purchases whose SKU findProduct cannot match are ignored.
                        findProduct(purchase.sku)?.let(::grantProduct)
                    }
                }
            }

            // For this code, each returned purchase with a known SKU is reported as already owned,
            // and nothing is granted.
            7 -> {
                if (purchases == null) {
                    return
                }

                for (purchase in purchases) {
                    val product = findProduct(purchase.sku)
                    if (product != null) {
                        onProductAlreadyOwned(product)
                    }
                }
            }

            1 -> reportError("User canceled the purchase flow")
            // Codes 3 and 2 produce the same error.
            3, 2 -> setError(InAppPurchaseError.AppNotPurchasedError)
            else -> {
                PlatformSpecific.getInstance()
                    .logger
                    .log("onPurchasesUpdated() got unknown resultCode: ${result.responseCode}")

                setError(InAppPurchaseError.PurchaseResponseError)
            }
        }
    }

    /**
     * Clearing first drops entries from an earlier setup whose SKU was not returned this time.
     */
    private fun setProductsLoaded(skuDetails: Set<SkuDetails>) {
        purchasableProducts.clear()
        skuDetails.forEach { skuDetail ->
            findProduct(skuDetail.sku)?.let { product ->
                purchasableProducts[product] = skuDetail
            }
        }

        productsLoaded = true
    }

    /**
     * Runs connect, details and purchases in order, and a null or false result stops the remaining
     * steps. For example, a failed subscription details query leaves products unloaded and
     * purchases unreconciled until the next trigger retries.
     */
    private fun startSetupPurchaseJob() {
        if (setupJob != null) {
            return
        }

        // With no lifecycleOwner no job starts and setupJob stays null.
        val job = lifecycleOwner?.lifecycleScope?.launch {
            if (!startBillingSetup()) {
                return@launch
            }

            val skuDetailsInApp = querySkuDetails(ProductType.INAPP)
            if (skuDetailsInApp == null) {
                return@launch
            }

            val skuDetailsSubscription = querySkuDetails(ProductType.SUBSCRIPTION)
            if (skuDetailsSubscription == null) {
                return@launch
            }

            // Both types are stored together so purchasableProducts covers in-app items and
            // subscriptions alike.
            val allSkuDetails = skuDetailsInApp + skuDetailsSubscription
            setProductsLoaded(allSkuDetails.toSet())

            val purchasesInApp = queryPurchases(ProductType.INAPP)
            if (purchasesInApp == null) {
                return@launch
            }

            val purchasesSubscription = queryPurchases(ProductType.SUBSCRIPTION)
            if (purchasesSubscription == null) {
                return@launch
            }

            val allPurchases = purchasesInApp + purchasesSubscription
            processPurchases(allSkuDetails.toSet(), allPurchases.toSet())
        }
        setupJob = job
        // Clearing on any completion, whether normal, early return or cancellation, lets the next
        // trigger start a fresh setup.
        job?.invokeOnCompletion {
            setupJob = null
        }
    }

    private suspend fun startBillingSetup(): Boolean = suspendCancellableCoroutine { continuation ->
        billingClient.startConnection(BillingSetupListener(continuation, this))
    }

    /**
     * Updates ownership for every configured product, then sends the combined product details to
     * the listener.
     */
    private suspend fun processPurchases(skuDetails: Set<SkuDetails>, purchases: Set<Purchase>) {
        // Only purchases in state 1 count as owned.
        val purchaseSkus = purchases.filter { it.purchaseState == 1 }.map { it.sku }.toSet()

        withContext(Dispatchers.Default) {
            for (product in products) {
                // The static test product is never revoked
                if (isPurchased(product) && product.sku !in purchaseSkus && product.sku != "android.test.purchased") {
                    revokeProduct(product)
                } else if (product.sku in purchaseSkus) {
                    isOwned(product)
                } else {
                    onProductNotOwned(product)
                }
            }

            // The list sent to the listener includes details of both in-app products and
            // subscriptions.
            val productList = skuDetails.map { skuDetail ->
                InAppProductDetails(
                    skuDetail.sku,
                    skuDetail.a(),
                    skuDetail.b(),
                )
            }
            listener?.onProductDetailsReceived(productList)
        }
    }

    /**
     * Resumes immediately when the query needs no callback.
     */
    private suspend fun querySkuDetails(type: ProductType): List<SkuDetails>? = suspendCancellableCoroutine { continuation ->
        val skuDetailsNames = products
            .filter { it.type == type }
            .map(InAppProduct::sku)

        // A type with no configured products yields an empty list without calling the client, so
        // setup continues.
        if (skuDetailsNames.isEmpty()) {
            if (continuation.isActive) {
                continuation.resume(emptyList())
            }
        } else {
            // These are the type strings SkuDetailsParams accepts for in-app products and
            // subscriptions.
            val typeString = if (type == ProductType.INAPP) {
                "inapp"
            } else {
                "subs"
            }

            val params = SkuDetailsParams.newBuilder()
                .setSkusList(skuDetailsNames)
                .setType(typeString)
                .build()
            billingClient.querySkuDetailsAsync(params, SkuDetailsListener(continuation, this, type))
        }
    }

    private suspend fun queryPurchases(type: ProductType): List<Purchase>? = suspendCancellableCoroutine { continuation ->
        val productType = if (type == ProductType.INAPP) {
            "inapp"
        } else {
            "subs"
        }

        // Synchronous call; a non-zero code yields null, which aborts the setup coroutine.
        val result = billingClient.queryPurchases(productType)
        val purchases = if (result.responseCode == 0) {
            result.purchasesList.orEmpty()
        } else {
            onBillingError()
            PlatformSpecific.getInstance()
                .logger
                .log("Failed to query purchases, resultCode: ${result.responseCode}")

            null
        }

        if (continuation.isActive) {
            continuation.resume(purchases)
        }
    }

    /**
     * Unregisters the connectivity receiver before the base class detaches.
     */
    override fun detach() {
        activity?.unregisterReceiver(purchaseReceiver)
        super.detach()
    }

    override fun purchase(product: InAppProduct) {
        if (!isReady) {
            setError(InAppPurchaseError.ConnectionError)
            return
        }

        // Null when Play returned no details for this product's SKU, so it cannot be sold.
        val value = purchasableProducts[product]
        if (value == null) {
            PlatformSpecific.getInstance()
                .logger
                .error(RuntimeException("Trying to purchase unknown sku: ${product.sku}"))
            setError(InAppPurchaseError.AppNotPurchasedError)
            return
        }

        // Informs application state before the billing UI takes over the activity.
        com.zenrolio.foundation.android.ApplicationState.getInstance().onPurchaseFlowStarting()

        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(value)
            .build()
        // The result arrives asynchronously through the listener set in attach, not through this
        // call.
        billingClient.launchBillingFlow(activity!!, params)
    }

    public companion object {

        /**
         * Private and not changed by any code here, so acknowledgement stays on.
         */
        private var acknowledgeEnabled: Boolean = true
    }

    override fun isPurchasable(product: InAppProduct) = purchasableProducts.containsKey(product)

    /**
     * Requires non-null activity and lifecycleOwner; checkNotNull throws IllegalStateException
     * otherwise.
     */
    override fun attach() {
        activity.let {
            checkNotNull(it).registerReceiver(
                purchaseReceiver,
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            )

            billingClient = BillingClient
                .newBuilder(it)
                .enablePendingPurchases()
                .setListener { result, purchases ->
                    processPurchaseResult(result, purchases)
                }
                .build()
        }

        // Create and resume retry setup, which covers a failed earlier attempt or a dropped
        // connection.
        checkNotNull(lifecycleOwner).lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    startSetupPurchaseJob()
                }

                override fun onResume(owner: LifecycleOwner) {
                    startSetupPurchaseJob()
                }

                // Cancels setup before ending the connection so no coroutine awaits the closed
                // client. activity is nulled first, so the unregistration inside detach is
                // skipped.
                override fun onDestroy(owner: LifecycleOwner) {
                    activity?.unregisterReceiver(purchaseReceiver)
                    activity = null
                    setupJob?.cancel()
                    setupJob = null
                    billingClient.endConnection()
                    owner.lifecycle.removeObserver(this)
                    this@GooglePlayInAppPurchaseBehavior.detach()
                }
            }
        )
    }
}
