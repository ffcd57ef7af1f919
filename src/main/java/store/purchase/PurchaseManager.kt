/*
 * A process-wide singleton that links a purchase client to local purchase storage and passes
 * billing events on to registered status updaters. initialize must run before requireInstance, and
 * construction gives the client the full product list plus a listener. The client's callbacks
 * drive the state. Loaded products are reconciled against the owned SKUs in processPurchases,
 * completed purchases are stored and then broadcast, and failures are broadcast and may set a
 * connection-failure flag. Updaters join through addStatusUpdater and are dropped when their
 * lifecycle is destroyed. On joining, each gets an immediate catch-up callback that depends on
 * whether the client is ready or has failed.
 */
package store.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.onDestroyOnce
import billing.PurchaseError
import billing.PurchaseStatusUpdater
import billing.PurchaseStorage
import billing.StoreProduct
import com.zenrolio.foundation.applicationmanagement.market.Product
import runtime.RuntimeEnvironment

public class PurchaseManager private constructor(
    context: Context,
    private val client: PurchaseClient,
    private val storage: PurchaseStorage,
    private val products: InAppProducts,
    private val inHouseConfiguration: InHouseConfiguration
) {

    public companion object {

        @JvmStatic
        public fun initialize(context: Context, config: InAppPurchaseConfig) {
            // A second call throws IllegalStateException, so the client is initialized with a
            // listener only once through this path.
            check(instance == null) { "Already initialized" }
            instance = PurchaseManager(context, config.client, config.storage, config.products, config.inHouseConfiguration)
        }

        private var instance: PurchaseManager? = null

        @JvmStatic
        public fun requireInstance(): PurchaseManager {
            // Throws IllegalArgumentException if initialize has not run yet.
            return requireNotNull(instance)
        }
    }

    private val subscriptionStorage = SubscriptionStorage(context)

    private val purchasedProducts = mutableSetOf<StoreProduct>()
    private val statusUpdaters = mutableListOf<PurchaseStatusUpdater>()
    /**
     * Set by a failure that arrives while purchasedProducts is empty, and cleared on the next
     * product load. It lets a late updater get FailedToConnect instead of waiting.
     */
    private var connectionFailed = false

    init {
        // The fields above are already initialized here, which the listener needs if the client
        // calls back during initialize.
        client.initialize(products.allProducts, object : PurchaseClientListener {
            override fun onPurchaseCompleted(product: StoreProduct) {
                // Storage is updated before updaters are told, so an updater calling isPurchased
                // already sees true.
                storage.markPurchased(product)
                notifyPurchased(product)
            }

            override fun onFailure(error: PurchaseError) {
                if (purchasedProducts.isEmpty()) {
                    connectionFailed = true
                }

                for (statusUpdater in statusUpdaters) {
                    statusUpdater.onError(error)
                }
            }

            override fun onProductsLoaded(productsList: List<StoreProduct>, purchases: List<String>) {
                connectionFailed = false
                processPurchases(productsList, purchases)
            }
        })
    }

    private fun notifyProductsAvailable(statusUpdaters: List<PurchaseStatusUpdater>) {
        // mapNotNull drops products for which getProductDetails returns null, so updaters only see
        // products the client can describe.
        val products = products.allProducts.mapNotNull(client::getProductDetails).toList()
        for (statusUpdater in statusUpdaters) {
            statusUpdater.onProductsAvailable(products)
        }
    }

    private fun notifyProductRestored(product: StoreProduct) {
        for (statusUpdater in statusUpdaters) {
            statusUpdater.onProductRestored(product)
        }
    }

    private fun notifyProductRevoked(product: Product) {
        for (statusUpdater in statusUpdaters) {
            statusUpdater.onProductRevoked(product)
        }
    }

    private fun notifyPurchased(product: StoreProduct) {
        for (statusUpdater in statusUpdaters) {
            statusUpdater.onProductPurchased(product)
        }
    }

    /**
     * Compares each known product with the owned SKUs. A product that is stored but not owned is
     * marked not purchased and reported revoked. One that is owned but not stored is marked
     * purchased and reported restored. Example: storage has A and purchasedSkus is [B], so A is
     * revoked and B is restored. At the end, every updater receives the available products.
     */
    private fun processPurchases(purchasedProducts: List<StoreProduct>, purchasedSkus: List<String>) {
        this.purchasedProducts.clear()
        for (product in products.allProducts) {
            if (isPurchased(product) && !purchasedSkus.contains(product.sku)) {
                if ("android.test.purchased" == product.sku) {
                    // Skip the static test product
                    continue
                }

                // Records the cancellation in SubscriptionStorage so the flag persists.
                if (product is Product.Subscription) {
                    subscriptionStorage.markSubCanceled()
                }

                // Product was previously purchased but no longer belongs to the purchased set
                storage.markNotPurchased(product)
                notifyProductRevoked(product)
                this.purchasedProducts.add(product)
            } else if (purchasedSkus.contains(product.sku)) {
                if (!isPurchased(product)) {
                    // Product was purchased or restored
                    storage.markPurchased(product)
                    notifyProductRestored(product)
                }
            } else if (purchasedProducts.contains(product)) {
                // Product was purchased before
                this.purchasedProducts.add(product)
            } else {
                RuntimeEnvironment.getInstance().getLog().debug("Found unknown sku: ${product.sku} ")
            }
        }

        notifyProductsAvailable(statusUpdaters)
    }

    public fun addStatusUpdater(lifecycleOwner: LifecycleOwner, statusUpdater: PurchaseStatusUpdater) {
        // Added before the catch-up call below, so this updater also receives all later
        // broadcasts.
        statusUpdaters.add(statusUpdater)
        // Removal on destroy keeps updaters from finished lifecycles out of later broadcasts.
        lifecycleOwner.lifecycle.onDestroyOnce {
            statusUpdaters.remove(statusUpdater)
        }

        when {
            // Readiness is checked first, so a ready client wins even if connectionFailed is still
            // set.
            client.isReady() -> {
                notifyProductsAvailable(listOf(statusUpdater))
            }

            connectionFailed -> {
                // Only this updater is told here; the updaters already registered were told when
                // the failure arrived.
                statusUpdater.onError(PurchaseError.FailedToConnect)
            }

            else -> {
                // Neither ready nor failed, so the updater waits for the next onProductsLoaded or
                // onFailure broadcast.
                RuntimeEnvironment.getInstance().getLog().debug("Purchase client is not connected yet, waiting...")
            }
        }
    }

    public fun getInHouseConfiguration(): InHouseConfiguration {
        return inHouseConfiguration
    }

    public fun isPurchased(product: StoreProduct): Boolean {
        return storage.isPurchased(product)
    }

    public fun onActivityResult(requestCode: Int, resultCode: Int, data: Any?) {
        // Any data that is neither null nor an Intent makes this cast throw ClassCastException.
        client.onActivityResult(requestCode, resultCode, data as Intent?)
    }

    public fun purchase(activity: Any, product: StoreProduct) {
        // activity must be an Activity, or the cast throws ClassCastException.
        client.startPurchase(activity as Activity, product)
    }
}
