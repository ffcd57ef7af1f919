package purchase

import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseConfig

/**
 * Implemented by the application: the purchase screen's settings when its caller gives none.
 */
interface PurchaseConfigProvider {
    /**
     * Returns the settings rather than holding them, so each call may build them afresh.
     */
    fun createPurchaseConfig(): PurchaseConfig
}
