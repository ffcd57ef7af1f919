package viewbinding

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import app.lifecycle.onDestroyOnce
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds once and keeps the binding until the owner's lifecycle is destroyed; without a lifecycle
 * owner the binding is built anew on each read.
 */
abstract class LifecycleViewBindingProperty<R : Any, T : ViewBinding>(
    private val viewBinder: (R) -> T,
) : ReadOnlyProperty<R, T> {

    private var viewBinding: T? = null

    /**
     * Null means there is no lifecycle to scope the binding to, so nothing is cached.
     */
    protected abstract fun getLifecycleOwner(thisRef: R): LifecycleOwner?

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        // A cached binding is returned only while the owner has not been destroyed.
        viewBinding?.let { return it }
        val binding = viewBinder(thisRef)
        val lifecycle = getLifecycleOwner(thisRef)?.lifecycle ?: return binding
        // A binding made after destruction is not cached, so it cannot outlive the owner.
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            viewBinding = binding
            // Cleared after the destroy callbacks, which may still read the binding.
            lifecycle.onDestroyOnce { Handler(Looper.getMainLooper()).post { viewBinding = null } }
        }
        return binding
    }
}
