/*
 * Gives activities, fragments and view holders a one-line way to declare a binding delegate. Each
 * extension hands the supplied binder function to the property class for its owner type.
 * FeedbackQuizAdapter's view holder uses the view holder form.
 */
package viewbinding

import androidx.core.app.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.viewbinding.FragmentViewBindingProperty
import kotlin.properties.ReadOnlyProperty
import ui.viewbinding.recyclerview.RecyclerViewBindingDelegate
import viewbinding2.ActivityViewBindingProperty

fun <A : ComponentActivity, T : ViewBinding> A.viewBindingActivity(viewBinder: (A) -> T): ReadOnlyProperty<A, T> =
    ActivityViewBindingProperty(viewBinder)

fun <F : Fragment, T : ViewBinding> F.viewBindingFragment(viewBinder: (F) -> T): ReadOnlyProperty<F, T> =
    FragmentViewBindingProperty(viewBinder)

fun <V : RecyclerView.ViewHolder, T : ViewBinding> V.viewBindingViewHolder(viewBinder: (V) -> T): ReadOnlyProperty<V, T> =
    RecyclerViewBindingDelegate(viewBinder)
