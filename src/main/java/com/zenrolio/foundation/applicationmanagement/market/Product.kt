/*
 * Models sellable store items as a closed set: four subscription periods and a one-off Purchase,
 * each keyed by its sku. Being sealed, a when over them needs no else branch, and @Parcelize makes
 * each one Parcelable.
 */
package com.zenrolio.foundation.applicationmanagement.market

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import billing.StoreProduct

sealed interface Product : StoreProduct, Parcelable {

    sealed interface Subscription : Product {

        @Parcelize
        data class Monthly(override val sku: String) : Subscription

        @Parcelize
        data class Trimonthly(override val sku: String) : Subscription

        @Parcelize
        data class Semiannual(override val sku: String) : Subscription

        @Parcelize
        data class Annual(override val sku: String) : Subscription
    }

    @Parcelize
    data class Purchase(override val sku: String) : Product
}
