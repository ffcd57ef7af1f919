/*
 * Completes a product-details query by wrapping the billing result and product list together and
 * handing them to ResultDispatcher with the waiting coroutine's continuation.
 */
package billing.results

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import kotlinx.coroutines.CancellableContinuation

internal class ProductDetailsCallback(private val continuation: CancellableContinuation<ProductDetailsResult>) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(result: BillingResult, productDetails: List<ProductDetails>) {
        ResultDispatcher.dispatch(continuation, ProductDetailsResult(result, productDetails))
    }
}
