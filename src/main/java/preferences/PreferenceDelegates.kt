/*
 * Provides a property delegate that stores a Boolean in these SharedPreferences under a key taken
 * from the property, by default the property's name.
 */
package preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun SharedPreferences.booleanPreference(
    defaultValue: Boolean = false,
    keyProducer: (KProperty<*>) -> String = KProperty<*>::name,
): ReadWriteProperty<Any, Boolean> {
    return object : ReadWriteProperty<Any, Boolean> {

        /**
         * The key is computed on the first get or set and then reused, so keyProducer is not
         * called again once the key is stored.
         */
        private var key: String? = null

        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
            if (key == null) {
                key = keyProducer(property)
            }

            return getBoolean(key, defaultValue)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            if (key == null) {
                key = keyProducer(property)
            }

            // This edit applies the change without waiting for it to be written to disk.
            edit {
                putBoolean(key, value)
            }
        }
    }
}
