/*
 * Binds a list of FeatureItem rows into a RecyclerView. Each row is inflated from item_feature,
 * and its holder looks up the title and summary views once. Binding copies the item's two strings
 * into those views.
 */
package purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import userinteraction.R

/**
 * Shows the features, in the order given, as rows of title and summary.
 */
class FeaturesAdapter(private val items: List<FeatureItem>) : RecyclerView.Adapter<FeaturesAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if the layout lacks the id, so a missing view fails when the
         * holder is made instead of when a row is bound.
         */
        val title: TextView = view.requireViewById<TextView>(R.id.feature_title)
        val summary: TextView = view.requireViewById<TextView>(R.id.feature_summary)
    }

    /**
     * Inflating with attachToRoot set to false leaves adding the row to the RecyclerView while
     * still applying the parent's layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_feature, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.summary.text = items[position].summary
    }

    override fun getItemCount() = items.size
}
