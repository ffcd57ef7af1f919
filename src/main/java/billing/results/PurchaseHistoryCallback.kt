/*
 * Bridges the purchase-history listener to a suspended coroutine by wrapping each response and its
 * possibly null record list for ResultDispatcher, along with the continuation.
 */
package billing.results

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import kotlinx.coroutines.CancellableContinuation

internal class PurchaseHistoryCallback(private val continuation: CancellableContinuation<PurchaseHistoryResult>) : PurchaseHistoryResponseListener {

    override fun onPurchaseHistoryResponse(result: BillingResult, purchaseHistoryRecordList: List<PurchaseHistoryRecord>?) {
        ResultDispatcher.dispatch(continuation, PurchaseHistoryResult(result, purchaseHistoryRecordList))
    }
}
