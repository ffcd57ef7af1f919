/*
 * Bridges the purchases-query listener to a suspended coroutine: each response and its purchase
 * list are wrapped and passed to ResultDispatcher with the continuation.
 */
package billing.results

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlinx.coroutines.CancellableContinuation

internal class PurchasesQueryCallback(private val continuation: CancellableContinuation<PurchasesResult>) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(result: BillingResult, purchasesList: List<Purchase>) {
        ResultDispatcher.dispatch(continuation, PurchasesResult(result, purchasesList))
    }
}
