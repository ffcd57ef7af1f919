/*
 * Binds a fragment's view by calling the binding class's static bind(View) through reflection. The
 * method is looked up lazily once, and requireView throws if the fragment has no view.
 */
package app.viewbinding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

class ReflectiveViewBinder<T : ViewBinding>(private val viewBindingClass: Class<T>) {

    private val bindMethod by lazy { viewBindingClass.getMethod("bind", View::class.java) }

    fun bind(fragment: Fragment): T {
        val view = fragment.requireView()
        return bindMethod.invoke(null, view) as T
    }
}
