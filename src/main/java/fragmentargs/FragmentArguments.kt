package fragmentargs

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property kept in its arguments under the property's name, so it survives
 * recreation.
 */
fun <T : Parcelable> settable(): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T> {
    // Throws when the fragment has no arguments or the value was never set.
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        checkNotNull(thisRef.requireArguments().getParcelable<T>(property.name)) { "No argument ${property.name}" }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        // Creates the Bundle on first set; set it before the fragment's state is saved.
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.putParcelable(property.name, value)
    }
}
