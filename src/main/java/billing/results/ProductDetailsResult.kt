/*
 * Pairs a billing response with its product details list, which may be null.
 */
package billing.results

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails

internal data class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)
