/*
 * A store product's price: display text, amount in micros, currency and trial days.
 */
package inapppurchase

data class ProductPrice(
    val sku: String,
    val localizedPrice: String,
    val priceInMicros: Long,
    val currency: String,
    val trialPeriodDays: Int
)
