package billing

/**
 * A product the store sells, known by its SKU.
 */
interface StoreProduct {
    /**
     * The SKU is also the key under which DefaultPurchaseStorage records a purchase.
     */
    val sku: String
}
