/*
 * Works as a Kotlin property delegate. Each read of the property reads the default shared
 * preferences again, and each write stores the value before the callback runs. Only Boolean and
 * String values are handled.
 */
package prefs

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.zenrolio.foundation.android.AndroidApplication
import kotlin.reflect.KProperty

/**
 * A value kept in the default preferences under the key; each change is stored at once and then
 * passed to doAfterChanged.
 */
open class PersistentPrefs<T>(
    private val key: String,
    private val defaultValue: T,
    private val doAfterChanged: ((T) -> Unit)?
) {
    companion object {
        @JvmStatic
        fun preferences(): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(AndroidApplication.getInstance())
    }

    /**
     * The default value picks the stored type: a Boolean default reads a boolean, and any other
     * default is cast to String.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any, property: KProperty<*>): T = when (defaultValue) {
        is Boolean -> preferences().getBoolean(key, defaultValue) as T
        else -> preferences().getString(key, defaultValue as String) as T
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        val editor = preferences().edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value as String)
        }
        // commit writes before it returns, so doAfterChanged runs with the new value already
        // stored.
        editor.commit()
        doAfterChanged?.invoke(value)
    }
}
