/*
 * Each SKU is a boolean key. It is set true on purchase and removed, not set false, when marked
 * not purchased, so an unknown SKU reads as not purchased.
 */
package billing

import android.content.Context
import com.zenrolio.foundation.android.AndroidApplication

/**
 * Keeps the purchased SKUs in the application's "purchases" preferences.
 */
class DefaultPurchaseStorage : PurchaseStorage {
    private val preferences = AndroidApplication.getInstance().getSharedPreferences("purchases", Context.MODE_PRIVATE)

    override fun isPurchased(product: StoreProduct): Boolean = preferences.getBoolean(product.sku, false)

    override fun markPurchased(product: StoreProduct) {
        // apply updates the in-memory preferences at once, so a read right after sees the new
        // value.
        preferences.edit().putBoolean(product.sku, true).apply()
    }

    override fun markNotPurchased(product: StoreProduct) {
        preferences.edit().remove(product.sku).apply()
    }
}
