package billing.results

import a3.h_2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import pd.m_2

internal class ProductDetailsCallback(private val continuation: m_2<ProductDetailsResult>) : h_2 {

    override fun a(result: BillingResult, productDetails: List<ProductDetails>) {
        // Pairs the result with its list so ResultDispatcher hands both to continuation as one
        // value.
        ResultDispatcher.dispatch(continuation, ProductDetailsResult(result, productDetails))
    }
}
