package purchase

/**
 * Posted when a purchase made on the purchase screen went through.
 */
data class PurchaseCompletedEvent(val placement: String)
