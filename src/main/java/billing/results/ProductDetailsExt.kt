/*
 * Extensions that read the price, currency and trial length from store product details for a
 * StoreProduct. One-time products ("inapp") read the one-time offer. Subscriptions ("subs") look
 * only at the first subscription offer's pricing phases. Any other type, or a "subs" entry paired
 * with a non-subscription product, throws IllegalStateException.
 */
package billing.results

import com.android.billingclient.api.ProductDetails
import com.zenrolio.foundation.applicationmanagement.market.Product
import billing.StoreProduct

/**
 * Returns null when the one-time offer is absent or no phase matches; getPriceAmountMicros and
 * getCurrencyCode branch the same way.
 */
internal fun ProductDetails.getFormattedPrice(product: StoreProduct): String? {
    if (productType == "inapp") {
        return oneTimePurchaseOfferDetails?.formattedPrice
    }
    if (productType != "subs" || product !is Product.Subscription) {
        throw IllegalStateException("Unknown product type")
    }
    return findPhase(product)?.formattedPrice
}

internal fun ProductDetails.getPriceAmountMicros(product: StoreProduct): Long? {
    if (productType == "inapp") {
        return oneTimePurchaseOfferDetails?.priceAmountMicros
    }
    if (productType != "subs" || product !is Product.Subscription) {
        throw IllegalStateException("Unknown product type")
    }
    return findPhase(product)?.priceAmountMicros
}

internal fun ProductDetails.getCurrencyCode(product: StoreProduct): String? {
    if (productType == "inapp") {
        return oneTimePurchaseOfferDetails?.priceCurrencyCode
    }
    if (productType != "subs" || product !is Product.Subscription) {
        throw IllegalStateException("Unknown product type")
    }
    return findPhase(product)?.priceCurrencyCode
}

// Length in days of the first zero-priced phase of type 2, parsed from its ISO-8601 period.
internal fun ProductDetails.getTrialPeriodDays(product: StoreProduct): Int {
    if (productType == "inapp") {
        return 0
    }
    if (productType != "subs" || product !is Product.Subscription) {
        throw IllegalStateException("Unknown product type")
    }

    // Only the first offer is searched, and without a free phase in recurrence mode 2 the trial is
    // zero days.
    val phase = subscriptionOfferDetails
        ?.firstOrNull()
        ?.pricingPhases
        ?.pricingPhaseList
        ?.firstOrNull { it.recurrenceMode == 2 && it.priceAmountMicros == 0L }
        ?: return 0

    val billingPeriod = phase.billingPeriod ?: return 0

    // find matches anywhere and reads only the first unit, so "P1Y2M" yields 365, not 425.
    val matchResult = Regex("P(\\d+?)([DWMY])", RegexOption.IGNORE_CASE).find(billingPeriod) ?: return 0
    if (matchResult.groupValues.size < 3) return 0

    val numberOfPeriods = matchResult.groupValues[1].toIntOrNull() ?: return 0
    // Months and years count as 30 and 365 days; for example, "P2W" gives 2 × 7 = 14.
    val daysInPeriod = when (matchResult.groupValues[2].lowercase()) {
        "d" -> 1
        "w" -> 7
        "m" -> 30
        "y" -> 365
        else -> return 0
    }

    return numberOfPeriods * daysInPeriod
}

/**
 * findPhase compares these strings for exact equality, so an Annual phase listed as "P12M" would
 * not match.
 */
private val Product.Subscription.period
    get() = when (this) {
        is Product.Subscription.Monthly -> "P1M"
        is Product.Subscription.Trimonthly -> "P3M"
        is Product.Subscription.Semiannual -> "P6M"
        is Product.Subscription.Annual -> "P1Y"
    }

private fun ProductDetails.findPhase(product: Product.Subscription): ProductDetails.PricingPhase? {
    val requiredPeriod = product.period
    return subscriptionOfferDetails
        ?.firstOrNull()
        ?.pricingPhases
        ?.pricingPhaseList
        ?.firstOrNull { it.billingPeriod == requiredPeriod }
}
