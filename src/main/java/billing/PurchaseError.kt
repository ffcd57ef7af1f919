/*
 * The ways that connecting to the store, buying or querying can fail.
 */
package billing

enum class PurchaseError {
    FailedToConnect, FailedToPurchase, PurchaseFlowCanceled, FailedToQuery
}
