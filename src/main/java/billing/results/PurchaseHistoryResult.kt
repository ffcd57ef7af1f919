/*
 * Holds a purchase-history response together with its record list, which may be null.
 */
package billing.results

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord

internal data class PurchaseHistoryResult(val billingResult: BillingResult, val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?)
