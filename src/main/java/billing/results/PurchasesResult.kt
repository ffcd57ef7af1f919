/*
 * Holds a purchases-query response; unlike the other results, its list is non-null.
 */
package billing.results

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

internal data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
