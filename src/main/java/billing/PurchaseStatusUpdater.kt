package billing

import com.zenrolio.foundation.applicationmanagement.market.Product

/**
 * Told of every change in what the user owns.
 */
interface PurchaseStatusUpdater {
    fun onError(error: PurchaseError)
    fun onProductRestored(product: StoreProduct)
    /**
     * Takes a Product rather than a StoreProduct, unlike the other product callbacks.
     */
    fun onProductRevoked(product: Product)
    fun onProductPurchased(product: StoreProduct)
    fun onProductsAvailable(products: List<Any>)
}
