package extras

import android.app.Activity
import android.os.Parcelable

/**
 * The activity's Parcelable extra under key, read on first use; throws IllegalStateException
 * naming the key when it is absent.
 */
fun <T : Parcelable> Activity.requireExtra(key: String): Lazy<T> = lazy {
    // Read once on first access; a later setIntent is not seen.
    checkNotNull(intent.getParcelableExtra<T>(key)) {
        "Intent does not contain a Parcelable value with the key: $key."
    }
}
