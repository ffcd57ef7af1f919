/*
 * Wraps the Google Play Billing client so the app can load product prices, restore and acknowledge
 * owned purchases, detect refunds and launch purchase flows for a fixed list of store products.
 * initialize builds the client once, then app resume and network availability both start
 * setupPurchases, which connects, queries product details and owned purchases, and reports the
 * result to the listener. Maps keyed by product hold the loaded details and the in-app purchase
 * tokens, and isReady reflects whether that load has finished. Purchases made later arrive through
 * handlePurchasesUpdated, which acknowledges them and notifies the listener.
 */
package billing.googleplay

import android.app.Activity
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import app.lifecycle.onResume
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.BillingClientStateListener
import billing.results.ProductDetailsCallback
import billing.results.ProductDetailsResult
import billing.results.PurchaseHistoryCallback
import billing.results.PurchaseHistoryResult
import billingsupport.ProductPricing
import billing.results.PurchasesQueryCallback
import billing.results.PurchasesResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams
import com.zenrolio.foundation.android.ActivityLaunchTracker
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.debug.DebugMenu
import com.zenrolio.foundation.applicationmanagement.market.Product
import com.zenrolio.foundation.applicationmanagement.market.SubscriptionReporter
import runtime.RuntimeEnvironment
import billing.StoreProduct
import inapppurchase.ProductPrice
import billing.PurchaseError
import inapppurchase.PurchaseInfo
import billing.PurchaseStorage
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import logging.logWithParams
import persistence.PreferencesSource
import purchaseclient.InAppPurchaseClient
import purchaseclient.InAppPurchaseClientListener
import settings.NamedSettings

internal open class GooglePlayInAppPurchaseClient(
    private val storage: PurchaseStorage,
    private val queryHistory: Boolean = false
) : InAppPurchaseClient {
    /**
     * Non-null while a setup coroutine runs. It is only read and written on the main thread, so a
     * second trigger during setup is ignored.
     */
    private var setupJob: Job? = null
    /**
     * Set to true by updateProductDetails and never reset here. isReady can therefore turn true
     * after the first successful details load, even if later steps of that setup fail.
     */
    private var productDetailsLoaded = false
    private var billingClient: BillingClient? = null
    private lateinit var inAppPurchaseClientListener: InAppPurchaseClientListener
    /**
     * The catalogue passed to initialize. Every lookup from a Play product id to a StoreProduct
     * goes through this list, so ids outside it are ignored throughout.
     */
    private val products = arrayListOf<StoreProduct>()
    /**
     * Filled by updateProductDetails from the latest successful query. purchase, getPrice and
     * logPurchaseEvent need an entry here to do anything.
     */
    private val productDetailsMap = LinkedHashMap<StoreProduct, ProductDetails>()
    /**
     * Holds tokens only for Product.Purchase items, taken from the owned in-app purchases. The
     * debug consume action reads it.
     */
    private val purchaseTokens = LinkedHashMap<StoreProduct, String>()
    /**
     * Product ids whose purchase was acknowledged in this process. acknowledgePurchase uses it to
     * avoid acknowledging the same product twice, and refund detection removes ids from it so a
     * repurchase is acknowledged again.
     */
    private val acknowledgedProducts = arrayListOf<String>()
    private var purchases: List<PurchaseInfo> = emptyList()
    private val subscriptionReporter = SubscriptionReporter(NamedSettings(PreferencesSource(), "subscriptionLogger"), RuntimeEnvironment.getInstance().getLogger())
    private val enabled = true

    /**
     * Only the first call has any effect, because billingClient is non-null afterwards. A second
     * call neither replaces the listener nor adds products. Every other public member goes through
     * requireBillingClient and throws if this has not run.
     */
    override fun initialize(productList: List<StoreProduct>, inAppPurchaseClientListener: InAppPurchaseClientListener) {
        if (billingClient != null) {
            return
        }

        this.inAppPurchaseClientListener = inAppPurchaseClientListener
        products.addAll(productList)
        billingClient = BillingClient.newBuilder(AndroidApplication.getInstance())
            .enablePendingPurchases()
            .setListener(::handlePurchasesUpdated)
            .build()
        registerNetworkCallback()

        // Setup runs on every resume, not just once. Purchases made or refunded while the app was
        // in the background are picked up when the user returns.
        ProcessLifecycleOwner.get().lifecycle.onResume {
            startSetupPurchaseJob()
        }

        // In debug builds, each one-time product gets a debug menu entry that consumes it. This
        // lets the same item be bought again while testing.
        if (DebugMenu.unlocked) {
            products.filterIsInstance<Product.Purchase>().forEach(::showConsumeOption)
        }
    }

    /**
     * Fails with FailedToPurchase unless the client is connected and details are loaded, and also
     * when the product has no details entry. Otherwise it launches the Play purchase sheet, and
     * the outcome arrives later in handlePurchasesUpdated.
     */
    override fun purchase(activity: Activity, product: StoreProduct) {
        if (!isReady) {
            inAppPurchaseClientListener.onError(PurchaseError.FailedToPurchase)
            return
        }

        val details = productDetailsMap[product]
        if (details == null) {
            reportException(RuntimeException("Trying to purchase unknown sku: ${product.sku}"))
            inAppPurchaseClientListener.onError(PurchaseError.FailedToPurchase)
            return
        }

        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)

        // Subscriptions need an offer token to launch a flow, and in-app products do not. The !!
        // assumes Play returns offer details for every subscription.
        if (details.productType == "subs") {
            productDetailsParamsBuilder.setOfferToken(selectOfferToken(details.subscriptionOfferDetails!!))
        }

        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParamsBuilder.build()))
            .build()

        // Tells the launch tracker that an external screen is about to open, before the billing
        // sheet takes the foreground.
        ActivityLaunchTracker.getInstance().onExternalFlowLaunched()
        requireBillingClient().launchBillingFlow(activity, flowParams)
    }

    override val isReady: Boolean
        get() = requireBillingClient().isReady && productDetailsLoaded

    /**
     * Returns null when details are missing or when any of localized price, micros or currency
     * cannot be derived. Only the trial period may be null in the result.
     */
    override fun getPrice(product: StoreProduct): ProductPrice? {
        val details = productDetailsMap[product] ?: return null

        val localizedPrice = ProductPricing.localizedPrice(details, product) ?: return null
        val priceInMicros = ProductPricing.priceInMicros(details, product) ?: return null
        val currency = ProductPricing.currencyCode(details, product) ?: return null
        val trialPeriod = ProductPricing.trialPeriod(details, product)
        return ProductPrice(
            product.sku,
            localizedPrice,
            priceInMicros,
            currency,
            trialPeriod
        )
    }

    /**
     * Calling registerNetworkCallback needs the network state permission. The SecurityException is
     * logged rather than rethrown, so without the permission setup still runs on resume.
     */
    private fun registerNetworkCallback() {
        val connectivityManager: ConnectivityManager = checkNotNull(
            ContextCompat.getSystemService(AndroidApplication.getInstance()!!, ConnectivityManager::class.java)
        ) {
            "The service ${ConnectivityManager::class.java.simpleName} could not be retrieved."
        }
        try {
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        // onAvailable is called on a connectivity thread. Running
                        // startSetupPurchaseJob on the main looper keeps all access to setupJob on
                        // one thread.
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            startSetupPurchaseJob()
                        } else {
                            Handler(Looper.getMainLooper()).post {
                                startSetupPurchaseJob()
                            }
                        }
                    }
                }
            )
        } catch (ex: SecurityException) {
            RuntimeEnvironment.getInstance().getLogger().errorWithTag("RD-1423", ex)
        }
    }

    /**
     * Prevents overlapping setups. If a resume and a network event arrive together, only the first
     * starts a job, and the completion handler clears setupJob so a later trigger can run setup
     * again.
     */
    private fun startSetupPurchaseJob() {
        if (setupJob != null) {
            return
        }

        // MainScope dispatches on the main thread, so the billing callbacks resumed here continue
        // on it as well.
        setupJob = MainScope().launch {
            setupPurchases()
        }
        setupJob?.invokeOnCompletion { setupJob = null }
    }

    /**
     * Runs as a chain where every failed step returns early, and the query helpers have already
     * sent an error to the listener. Product details must load before purchases are processed,
     * because refund detection and price reporting read productDetailsMap.
     */
    private suspend fun setupPurchases() {
        if (!connectBillingClient()) return

        // With no products of a type, queryProductDetails returns an empty list without contacting
        // Play. Only a real query failure returns null and stops setup.
        val inAppDetails = queryProductDetails(
            products.filterIsInstance<Product.Purchase>(),
            "inapp"
        ) ?: return

        val subsDetails = queryProductDetails(
            products.filterIsInstance<Product.Subscription>(),
            "subs"
        ) ?: return

        // Both lists are merged into one set before replacing the map. If a store id appears in
        // both lists it yields a single entry.
        updateProductDetails(inAppDetails.union(subsDetails))

        val inAppPurchases = queryPurchases("inapp") ?: return

        // Every owned in-app purchase is acknowledged, whatever its state, and its token is stored
        // for one-time products only. A purchase listing ids outside the catalogue is skipped id
        // by id.
        inAppPurchases.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase)
            }

            purchase.products.forEach { productId ->
                val product = findProductById(productId) as? Product.Purchase ?: return@forEach
                purchaseTokens[product] = purchase.purchaseToken
            }
        }

        val subsPurchases = queryPurchases("subs") ?: return

        subsPurchases.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase)
            }

            purchase.products.forEach { productId ->
                val product = findProductById(productId) as? Product.Subscription
                    ?: return@forEach
                // Reports every owned subscription as active with its original purchase time. This
                // happens on each setup, not only on new purchases.
                subscriptionReporter.reportActive(product, purchase.purchaseTime)
            }
        }

        // When history is enabled, ids of in-app products bought at any time count as purchased.
        // This covers consumed items that no longer appear among owned purchases.
        val allInAppHistoryRecords = if (queryHistory) {
            queryHistoryRecords() ?: return
        } else {
            emptySet()
        }

        purchases = inAppPurchases.map(::toPurchaseModel) + subsPurchases.map(::toPurchaseModel)

        // Only purchases in the PURCHASED state count; pending ones are excluded. For example,
        // owned in-app ids [a] plus subscription ids [s] plus history {b} give [a, s, b].
        val allPurchased = inAppPurchases.filter(::isPurchased).flatMap(Purchase::getProducts) +
                subsPurchases.filter(::isPurchased).flatMap(Purchase::getProducts) +
                allInAppHistoryRecords

        // Marks refunds by comparing local storage with Play. A product stored as purchased but
        // absent from allPurchased is logged as refunded. For example, if storage says sku "x" is
        // purchased and Play returns only "y", then "x" gets a refund event.
        products.forEach { product ->
            if (!storage.isPurchased(product)) {
                return@forEach
            }

            if (product.sku in allPurchased) {
                return@forEach
            }

            logPurchaseEvent("refund", product)

            if (product is Product.Subscription) {
                val price = getPrice(product)
                subscriptionReporter.reportRefund(product, price?.currency, price?.priceInMicros)
            }

            // Storage itself is not changed here. The listener receives the new purchased list and
            // decides what to do.
            acknowledgedProducts.remove(product.sku)
        }

        // The loaded products are the keys of productDetailsMap, so catalogue items Play did not
        // return are left out.
        inAppPurchaseClientListener.onProductsLoaded(
            productDetailsMap.keys.toList(),
            allPurchased.toList()
        )
    }

    /**
     * A missing order id becomes an empty string. A purchase state other than the three mapped
     * ones throws, which ends the setup coroutine.
     */
    private fun toPurchaseModel(purchase: Purchase): PurchaseInfo {
        return PurchaseInfo(
            purchase.products.mapNotNull(::findProductById),
            purchase.purchaseTime,
            purchase.orderId ?: "",
            purchase.isAutoRenewing,
            purchase.purchaseToken,
            purchase.quantity,
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PENDING -> PurchaseInfo.State.PENDING
                Purchase.PurchaseState.PURCHASED -> PurchaseInfo.State.PURCHASED
                Purchase.PurchaseState.UNSPECIFIED_STATE -> PurchaseInfo.State.UNSPECIFIED_STATE
                else -> error("Unknown purchase state: ${purchase.purchaseState}")
            }
        )
    }

    /**
     * Resumes with true only for an OK setup result, and with false on any other code or on a
     * SecurityException. The isActive checks stop a second resume if the listener fires again or
     * the coroutine was cancelled.
     */
    private suspend fun connectBillingClient(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            try {
                requireBillingClient().startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        val responseCode = billingResult.responseCode
                        when (responseCode) {
                            BillingResponseCode.OK -> {}
                            else -> {
                                inAppPurchaseClientListener.onError(PurchaseError.FailedToConnect)
                                logMessage("onBillingSetupFinished() got unknown resultCode: $responseCode")
                            }
                        }

                        if (continuation.isActive) {
                            continuation.resume(responseCode == BillingResponseCode.OK)
                        }
                    }

                    // A disconnect only logs. Reconnection happens through the next resume or
                    // network event, which calls startConnection again.
                    override fun onBillingServiceDisconnected() {
                        logDebugMessage("Disconnected from service")
                    }
                })
            } catch (ex: SecurityException) {
                if (continuation.isActive) {
                    continuation.resume(false)
                }

                RuntimeEnvironment.getInstance().getLogger().error(ex)
            }
        }
    }

    /**
     * Reachable only from the debug menu. It needs a ready client and a token stored by the last
     * setup; otherwise it shows a short toast and returns.
     */
    private fun consumePurchase(product: StoreProduct) {
        if (!isReady) {
            Handler(Looper.getMainLooper()).post(
                NotReadyToast(
                    AndroidApplication.getInstance(),
                    "The purchase client is not ready",
                    Toast.LENGTH_SHORT
                )
            )

            return
        }

        val purchaseToken = purchaseTokens[product]

        if (purchaseToken == null) {
            Handler(Looper.getMainLooper()).post(
                NoPurchaseTokenToast(
                    AndroidApplication.getInstance(),
                    "No purchase token for the product",
                    Toast.LENGTH_SHORT
                )
            )

            return
        }

        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        // Consuming removes ownership on Play, but local state is unchanged here, which is why the
        // success toast asks for a restart. All toasts are posted to the main looper, so they show
        // on the main thread whichever thread the callback runs on.
        requireBillingClient().consumeAsync(params) { billingResult, _ ->
            val responseCode = billingResult.responseCode
            if (responseCode == BillingResponseCode.OK) {
                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                Handler(Looper.getMainLooper()).post(
                    ConsumeSuccessToast(
                        AndroidApplication.getInstance(),
                        "Successfully consumed the purchase, please restart the app",
                        0
                    )
                )
            } else {
                val errorMessage = "Failed to consume the purchase, result = $billingResult"
                Handler(Looper.getMainLooper()).post(
                    ConsumeFailureToast(AndroidApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT)
                )
            }
        }
    }

    private fun showConsumeOption(product: StoreProduct) {
        DebugMenu.addText(DebugMenu.MenuCategory("Google in-app Purchase"), "Consume purchase", "Click to consume ${product.sku}") { _, _ ->
            consumePurchase(product)
        }
    }

    // Prefers an offer with a free pricing phase, otherwise the one with the lowest non-zero price.
    private fun selectOfferToken(offerDetails: List<ProductDetails.SubscriptionOfferDetails>): String {
        // Offers are checked in the order Play returns them, and the first offer with a free phase
        // wins. For example, offer A with phases [0 at recurrence mode 2, 999000] is chosen over
        // offer B with [499000].
        val freeOffer = offerDetails.firstOrNull(::hasFreePricingPhase)
        if (freeOffer != null) {
            return freeOffer.offerToken
        }

        // Without a free offer, each offer is ranked by its cheapest non-zero phase. For A
        // [1990000, 999000] and B [499000], A ranks at 999000 and B at 499000, so B's token is
        // used.
        return offerDetails.minBy { offerDetail ->
            findLowestNonZeroPrice(offerDetail.pricingPhases.pricingPhaseList)
        }.offerToken
    }

    /**
     * A phase counts as free only when its recurrence mode is 2 and its price is exactly zero
     * micros.
     */
    private fun hasFreePricingPhase(offerDetail: ProductDetails.SubscriptionOfferDetails): Boolean {
        val pricingPhases = offerDetail.pricingPhases.pricingPhaseList
        if (pricingPhases.isEmpty()) {
            return false
        }

        return pricingPhases.any { pricingPhase ->
            pricingPhase.recurrenceMode == 2 && pricingPhase.priceAmountMicros == 0L
        }
    }

    /**
     * Zero-priced phases are dropped before taking the minimum. minOf throws when every phase is
     * free or the list is empty, so callers rely on each offer having a paid phase.
     */
    private fun findLowestNonZeroPrice(pricingPhases: List<ProductDetails.PricingPhase>): Long {
        return pricingPhases.filter { pricingPhase -> pricingPhase.priceAmountMicros != 0L }.minOf { pricingPhase ->
            pricingPhase.priceAmountMicros
        }
    }

    /**
     * Skips acknowledgement only when DoNotPurchase is false and the runtime is in debug mode.
     * With the companion value true as initialized here, the check lets every call through.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (!DoNotPurchase && RuntimeEnvironment.getInstance().isDebugMode()) {
            logDebugMessage("Skipping acknowledgement for ${purchase.products}")
            return
        }

        // A purchase is skipped if any of its products was already acknowledged in this process.
        // This avoids repeat requests when setup runs again.
        if (purchase.products.any { it in acknowledgedProducts }) {
            return
        }

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // Ids are recorded only after Play confirms with OK. A failed acknowledgement is logged
        // and reported, and will be retried on the next setup or update.
        requireBillingClient().acknowledgePurchase(acknowledgePurchaseParams) { result ->
            val responseCode = result.responseCode
            if (responseCode != BillingResponseCode.OK) {
                logMessage("Failed to acknowledge purchase, status code: $responseCode")
                reportException(RuntimeException("Failed to acknowledge purchase"))
            } else {
                acknowledgedProducts.addAll(purchase.products)
            }
        }
    }

    /**
     * Suspends until PurchasesQueryCallback resumes with Play's result. Returns the list on OK, or
     * reports FailedToQuery and returns null so setupPurchases stops.
     */
    private suspend fun queryPurchases(productType: String): List<Purchase>? {
        val result = suspendCancellableCoroutine<PurchasesResult> { continuation ->
            requireBillingClient().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(productType)
                    .build(),
                PurchasesQueryCallback(continuation)
            )
        }

        val billingResult = result.billingResult
        val purchases = result.purchasesList

        val responseCode = billingResult.responseCode
        return when (responseCode) {
            BillingResponseCode.OK -> {
                purchases
            }

            else -> {
                inAppPurchaseClientListener.onError(PurchaseError.FailedToQuery)
                logMessage("Failed to query purchases, resultCode: $responseCode")
                null
            }
        }
    }

    /**
     * Builds one query entry per product, all with the same type. A null details list with OK
     * becomes an empty list, and a non-OK code reports FailedToQuery and returns null.
     */
    private suspend fun queryProductDetails(products: List<StoreProduct>, productType: String): List<ProductDetails>? {
        val productList = products.map { product ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product.sku)
                .setProductType(productType)
                .build()
        }

        if (productList.isEmpty()) {
            return emptyList()
        }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        val result = suspendCancellableCoroutine<ProductDetailsResult> { continuation ->
            requireBillingClient().queryProductDetailsAsync(params, ProductDetailsCallback(continuation))
        }

        val billingResult = result.billingResult
        val productDetails = result.productDetailsList
        val responseCode = billingResult.responseCode
        return when (responseCode) {
            BillingResponseCode.OK -> {
                productDetails.orEmpty()
            }

            else -> {
                inAppPurchaseClientListener.onError(PurchaseError.FailedToQuery)
                logMessage("Failed to query product details, resultCode: $responseCode")
                return null
            }
        }
    }

    /**
     * Product ids from past in-app purchases are cached under one platform key after the first
     * successful query. Once the key exists, Play is not queried again, so later history changes
     * do not show up through this path.
     */
    private suspend fun queryHistoryRecords(): Set<String>? {
        val application = AndroidApplication.getPlatform()
        if (application.contains("IN_APP_PURCHASE_HISTORY_RECORDS")) {
            return application.getStringSet("IN_APP_PURCHASE_HISTORY_RECORDS", emptySet())
        }

        val params = QueryPurchaseHistoryParams.newBuilder()
            .setProductType("inapp")
            .build()

        val result = suspendCancellableCoroutine<PurchaseHistoryResult> { continuation ->
            requireBillingClient().queryPurchaseHistoryAsync(
                params,
                PurchaseHistoryCallback(continuation)
            )
        }

        val billingResult = result.billingResult
        val purchaseHistoryRecords = result.purchaseHistoryRecordList

        val responseCode = billingResult.responseCode
        return when (responseCode) {
            // Several records for one product collapse into a single id in the set before it is
            // cached.
            BillingResponseCode.OK -> purchaseHistoryRecords
                .orEmpty()
                .flatMap(PurchaseHistoryRecord::getProducts)
                .toSet()
                .also { records -> application.putStringSet("IN_APP_PURCHASE_HISTORY_RECORDS", records) }

            else -> {
                inAppPurchaseClientListener.onError(PurchaseError.FailedToQuery)
                logMessage("Failed to query In-app purchase history async, resultCode: $responseCode")
                null
            }
        }
    }

    /**
     * Called by the billing client after a purchase flow or when purchases change outside the app.
     * For OK, only PURCHASED purchases are acknowledged, logged and passed to onPurchased, so
     * pending ones wait for a later update or setup.
     */
    private fun handlePurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val responseCode = result.responseCode
        when (responseCode) {
            BillingResponseCode.OK -> {
                purchases?.forEach { purchase ->
                    if (!isPurchased(purchase)) {
                        return@forEach
                    }

                    if (!purchase.isAcknowledged) {
                        acknowledgePurchase(purchase)
                    }

                    purchase.products.mapNotNull(::findProductById).forEach { product ->
                        logPurchaseEvent("purchase", product)
                        inAppPurchaseClientListener.onPurchased(product)

                        if (product is Product.Subscription) {
                            val price = getPrice(product)
                            subscriptionReporter.reportPurchase(product, price?.currency, price?.priceInMicros)
                        }
                    }
                }
            }

            // An already owned item is sent to onPurchased without logging, acknowledgement or
            // subscription reporting. This lets the app unlock what the user already has.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                purchases?.filter(::isPurchased)?.forEach { purchase ->
                    purchase.products.mapNotNull(::findProductById).forEach { product ->
                        inAppPurchaseClientListener.onPurchased(product)
                    }
                }
            }

            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.BILLING_UNAVAILABLE,
            BillingResponseCode.NETWORK_ERROR -> {
                inAppPurchaseClientListener.onError(PurchaseError.FailedToPurchase)
            }

            // Cancelling is reported as its own error, separate from failures, so callers can
            // treat it differently.
            BillingResponseCode.USER_CANCELED -> {
                logDebugMessage("User canceled the purchase flow")
                inAppPurchaseClientListener.onError(PurchaseError.PurchaseFlowCanceled)
            }

            else -> {
                logMessage("onPurchasesUpdated() got unknown resultCode: $responseCode")
                inAppPurchaseClientListener.onError(PurchaseError.FailedToPurchase)
            }
        }
    }

    /**
     * Adds currency and value only when both can be derived from loaded details. Value is micros
     * divided by one million, so 4990000 becomes 4.99.
     */
    private fun logPurchaseEvent(type: String, product: StoreProduct) {
        logWithParams(type) {
            val productDetails = productDetailsMap[product]
            if (productDetails != null) {
                val currencyCode = ProductPricing.currencyCode(productDetails, product)
                val price = ProductPricing.priceInMicros(productDetails, product)
                if (currencyCode != null && price != null) {
                    add("currency".stringParam(currencyCode))
                    add("value".floatParam(price / 1000000f))
                }
            }
        }
    }

    /**
     * Clearing first drops entries from an earlier load. Details whose id is not in the catalogue
     * are skipped, and productDetailsLoaded becomes true even when nothing matched.
     */
    private fun updateProductDetails(details: Set<ProductDetails>) {
        productDetailsMap.clear()
        details.forEach { productDetails ->
            val productId = productDetails.productId
            val product = findProductById(productId) ?: return@forEach
            productDetailsMap[product] = productDetails
        }

        productDetailsLoaded = true
    }

    private fun logMessage(text: String) {
        RuntimeEnvironment.getInstance().getLogger().log(text)
    }

    /**
     * Writes to both the runtime logger and Logcat, but only in debug mode.
     */
    private fun logDebugMessage(text: String) {
        if (RuntimeEnvironment.getInstance().isDebugMode()) {
            RuntimeEnvironment.getInstance().getLogger().log(text)
            Log.i("GooglePlayInApp", text)
        }
    }

    private fun reportException(ex: Throwable) {
        RuntimeEnvironment.getInstance().getLogger().error(ex)
    }

    private fun requireBillingClient(): BillingClient {
        return billingClient ?: error("Required value was null.")
    }

    /**
     * Linear search by sku that returns the first match, or null for ids outside the catalogue.
     */
    private fun findProductById(id: String): StoreProduct? {
        return products.find { it.sku == id }
    }

    private fun isPurchased(purchase: Purchase): Boolean {
        return purchase.purchaseState == Purchase.PurchaseState.PURCHASED
    }

    /**
     * Each of the four toast Runnables shows one toast with its text and duration when the main
     * looper runs it. They differ only in name.
     */
    private class NotReadyToast(
        private val application: AndroidApplication,
        private val text: CharSequence,
        private val duration: Int
    ) : Runnable {
        override fun run() {
            Toast.makeText(application, text, duration).show()
        }
    }

    private class NoPurchaseTokenToast(
        private val application: AndroidApplication,
        private val text: CharSequence,
        private val duration: Int
    ) : Runnable {
        override fun run() {
            Toast.makeText(application, text, duration).show()
        }
    }

    private class ConsumeSuccessToast(
        private val application: AndroidApplication,
        private val text: CharSequence,
        private val duration: Int
    ) : Runnable {
        override fun run() {
            Toast.makeText(application, text, duration).show()
        }
    }

    private class ConsumeFailureToast(
        private val application: AndroidApplication,
        private val text: CharSequence,
        private val duration: Int
    ) : Runnable {
        override fun run() {
            Toast.makeText(application, text, duration).show()
        }
    }

    companion object {
        /**
         * Read only by acknowledgePurchase, where true keeps acknowledgement enabled even in debug
         * mode.
         */
        private var DoNotPurchase = true
    }
}
