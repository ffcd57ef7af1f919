/*
 * Builds a binding of type T for an activity by taking a view from viewProvider and calling the
 * binding class's static bind(View) method by reflection.
 */
package viewbinding2

import android.app.Activity
import android.view.View
import androidx.viewbinding.ViewBinding
import java.lang.reflect.Method

class ActivityViewBinder<T : ViewBinding>(
    private val viewBindingClass: Class<T>,
    private val viewProvider: (Activity) -> View,
) {
    /**
     * Looked up once, on the first bind; fails there if the class has no bind(View).
     */
    private val bindMethod: Method by lazy {
        viewBindingClass.getMethod("bind", View::class.java)
    }

    fun bind(activity: Activity): T {
        val view = viewProvider(activity)
        // Null receiver because bind is static.
        @Suppress("UNCHECKED_CAST")
        return bindMethod(null, view) as T
    }
}
