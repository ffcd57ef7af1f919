/*
 * Collects the app's store products into one combined list for the purchase code.
 */
package store.purchase

import com.zenrolio.foundation.applicationmanagement.market.Product

public class InAppProducts(
    private val removeAds: Product.Purchase,
    private val premium: List<Product>,
    vararg otherProducts: Product
) {
    /**
     * Order is the extra products, then removeAds, then premium; distinct keeps only the first of
     * any equal products.
     */
    public val allProducts: List<Product> = otherProducts.toList().plus(removeAds).plus(premium).distinct()

    override fun toString(): String {
        return "InAppProducts(removeAds=$removeAds, premium=$premium, allProducts=$allProducts)"
    }
}
