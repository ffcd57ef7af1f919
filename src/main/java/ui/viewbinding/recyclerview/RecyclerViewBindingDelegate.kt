/*
 * Gives a view holder's binding the lifecycle of the owner found in its item view's tree, not one
 * tied to the holder itself.
 */
package ui.viewbinding.recyclerview

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import viewbinding.LifecycleViewBindingProperty

public class RecyclerViewBindingDelegate<V : RecyclerView.ViewHolder, T : ViewBinding>(
    viewBinder: (V) -> T
) : LifecycleViewBindingProperty<V, T>(viewBinder) {

    override fun getLifecycleOwner(thisRef: V): LifecycleOwner? {
        // Returns null when no lifecycle owner is found on the item view or its parents.
        return thisRef.itemView.findViewTreeLifecycleOwner()
    }
}
