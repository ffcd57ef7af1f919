package insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** A view's padding as it was before any insets were applied. */
class InitialPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)

/** Hands every insets dispatch to [block] together with the view's padding taken now. */
fun View.doOnApplyWindowInsets(block: (View, WindowInsetsCompat, InitialPadding) -> Unit) {
    /**
     * Captured once here, so each dispatch works from the original padding instead of stacking
     * insets.
     */
    val initialPadding = InitialPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        block(view, insets, initialPadding)
        // Returned unconsumed, so child views still receive the insets.
        insets
    }
}
