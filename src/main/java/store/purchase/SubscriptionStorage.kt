/*
 * Persists in private shared preferences whether a subscription was canceled; this class can only
 * set the flag to true.
 */
package store.purchase

import android.content.Context
import preferences.booleanPreference

public class SubscriptionStorage(context: Context) {
    private val storage = context.getSharedPreferences("user_paid_status", Context.MODE_PRIVATE)

    private var wasSubCanceled by storage.booleanPreference { "was_sub_canceled" }

    public fun markSubCanceled() {
        wasSubCanceled = true
    }
}
