package styles

/**
 * Theme attributes the shared views default their style to.
 */
object Attrs {
    /**
     * From RecyclerView's library R, not this module's.
     */
    val recyclerViewStyle = androidx.recyclerview.R.attr.recyclerViewStyle
}
