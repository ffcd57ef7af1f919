/*
 * Records and reads whether the user owns each store product.
 */
package billing

interface PurchaseStorage {
    fun isPurchased(product: StoreProduct): Boolean
    fun markPurchased(product: StoreProduct)
    fun markNotPurchased(product: StoreProduct)
}
