/*
 * Binding property for activities that uses the activity itself as the lifecycle owner and passes
 * the binder to LifecycleViewBindingProperty.
 */
package viewbinding2

import androidx.core.app.ComponentActivity
import androidx.viewbinding.ViewBinding
import viewbinding.LifecycleViewBindingProperty

class ActivityViewBindingProperty<A : ComponentActivity, T : ViewBinding>(
    viewBinder: (A) -> T,
) : LifecycleViewBindingProperty<A, T>(viewBinder) {
    override fun getLifecycleOwner(thisRef: A): A = thisRef
}
