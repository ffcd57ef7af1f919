package billing.results

import a3.i_2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import pd.m_2

internal class PurchaseHistoryCallback(private val continuation: m_2<PurchaseHistoryResult>) : i_2 {

    override fun a(result: BillingResult, purchaseHistoryRecordList: List<PurchaseHistoryRecord>?) {
        // The record list may be null and is forwarded unchanged, so PurchaseHistoryResult readers
        // must handle null.
        ResultDispatcher.dispatch(continuation, PurchaseHistoryResult(result, purchaseHistoryRecordList))
    }
}
