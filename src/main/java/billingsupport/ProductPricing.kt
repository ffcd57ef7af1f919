/*
 * Answers price questions about one product by delegating to extension functions on the Play
 * Billing ProductDetails, and holds no state. The price, micros and currency may be null, while
 * the trial length in days is always an Int.
 */
package billingsupport

import billing.StoreProduct
import billing.results.getTrialPeriodDays
import billing.results.getCurrencyCode
import billing.results.getFormattedPrice
import billing.results.getPriceAmountMicros
import com.android.billingclient.api.ProductDetails

internal object ProductPricing {
    fun localizedPrice(details: ProductDetails, product: StoreProduct): String? = details.getFormattedPrice(product)

    /**
     * Micros follow the Billing Library, so 1990000 stands for 1.99 of the currency.
     */
    fun priceInMicros(details: ProductDetails, product: StoreProduct): Long? = details.getPriceAmountMicros(product)

    fun currencyCode(details: ProductDetails, product: StoreProduct): String? = details.getCurrencyCode(product)

    fun trialPeriod(details: ProductDetails, product: StoreProduct): Int = details.getTrialPeriodDays(product)
}
