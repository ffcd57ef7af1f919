package viewbinding2

import androidx.core.app.ComponentActivity
import binding.ViewBinding
import viewbinding.ViewBindingProperty

class ActivityViewBindingProperty<A : ComponentActivity, T : ViewBinding>(
    viewBinder: (A) -> T,
) : ViewBindingProperty<A, T>(viewBinder) {
    /**
     * The activity itself is the reference handed to the base property.
     */
    override fun getReference(thisRef: A): A = thisRef
}
