/*
 * Turns event parameters into an Android Bundle: Int widens to Long, Float to Double, and Boolean
 * becomes 1 or 0.
 */
package app.analytics

import android.os.Bundle
import app.analytics.common.EventParameter

internal fun Array<out EventParameter<*>>.toBundle(): Bundle {
    val bundle = Bundle()
    for (param in this) {
        // Other types and null match no branch and are dropped; a repeated name keeps its last
        // value.
        when (param.value) {
            is Int -> bundle.putLong(param.name, (param.value as Int).toLong())
            is Long -> bundle.putLong(param.name, param.value as Long)
            is String -> bundle.putString(param.name, param.value as String)
            is Boolean -> bundle.putInt(param.name, if (param.value as Boolean) 1 else 0)
            is Float -> bundle.putDouble(param.name, (param.value as Float).toDouble())
            is Double -> bundle.putDouble(param.name, param.value as Double)
        }
    }
    return bundle
}
