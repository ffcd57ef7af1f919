package billing.results

import a3.j_2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import pd.m_2

internal class PurchasesQueryCallback(private val continuation: m_2<PurchasesResult>) : j_2 {

    override fun a(result: BillingResult, purchasesList: List<Purchase>) {
        // The purchase list is non-null here, matching the non-nullable field in PurchasesResult.
        ResultDispatcher.dispatch(continuation, PurchasesResult(result, purchasesList))
    }
}
