/*
 * RecyclerView for preference lists that hides the horizontal scroll bar and delays detaching its
 * adapter.
 */
package com.zenrolio.foundation.android.userinteraction.preference

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import styles.Attrs

public class PreferencesRecyclerView @JvmOverloads public constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = Attrs.recyclerViewStyle
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        isHorizontalScrollBarEnabled = false
    }

    /**
     * A non-null adapter is set at once. A null adapter is posted 300 ms later, and that posted
     * call is not cancelled if another adapter is set in the meantime.
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        if (adapter != null) {
            super.setAdapter(adapter)
        } else {
            // Clearing the adapter is deferred by 300 ms.
            postDelayed(
                {
                    super.setAdapter(null)
                },
                300L
            )
        }
    }
}
