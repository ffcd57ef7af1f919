/*
 * Binds a view holder's item view by calling, through reflection, the static bind(View) method of
 * the given ViewBinding class.
 */
package ui.viewbinding.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

public class ViewHolderBinder<T : ViewBinding>(
    private val viewBindingClass: Class<T>
) {
    /**
     * Looked up once on first use; a class without bind(View) throws NoSuchMethodException at that
     * point.
     */
    private val bindMethod by lazy {
        viewBindingClass.getMethod("bind", View::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    public fun bind(viewHolder: RecyclerView.ViewHolder): T {
        // The receiver is null because bind is static.
        return bindMethod.invoke(null, viewHolder.itemView) as T
    }
}
