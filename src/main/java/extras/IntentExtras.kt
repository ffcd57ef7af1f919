/*
 * Reads a string extra, throwing IllegalStateException naming the key when absent.
 */
package extras

import android.content.Intent

public fun Intent.requireStringExtra(key: String): String =
  checkNotNull(getStringExtra(key)) {
    "Intent does not contain a string value with the key: $key."
  }
