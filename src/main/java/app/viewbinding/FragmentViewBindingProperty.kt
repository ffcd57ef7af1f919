/*
 * Gives LifecycleViewBindingProperty the fragment's viewLifecycleOwner, not the fragment itself,
 * while the binder function passes straight through to the parent.
 */
package app.viewbinding

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import viewbinding.LifecycleViewBindingProperty

class FragmentViewBindingProperty<F : Fragment, T : ViewBinding>(
    viewBinder: (F) -> T,
) : LifecycleViewBindingProperty<F, T>(viewBinder) {

    override fun getLifecycleOwner(thisRef: F): LifecycleOwner {
        return thisRef.viewLifecycleOwner
    }
}
