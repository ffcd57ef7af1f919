/*
 * One store purchase: the products bought, its time, order id, token, quantity, renewal flag and
 * state.
 */
package inapppurchase

import billing.StoreProduct

data class PurchaseInfo(
    val products: List<StoreProduct>,
    val purchaseTime: Long,
    val orderId: String,
    val isAutoRenewing: Boolean,
    val purchaseToken: String,
    val quantity: Int,
    val state: State
) {
    enum class State {
        PENDING, PURCHASED, UNSPECIFIED_STATE
    }
}
