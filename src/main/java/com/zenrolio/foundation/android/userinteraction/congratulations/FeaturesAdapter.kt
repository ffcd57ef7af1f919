/*
 * RecyclerView adapter that binds each string of the list to one inflated TextView row, in the
 * list's order.
 */
package com.zenrolio.foundation.android.userinteraction.congratulations

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the features, in the order given, one text row each.
 */
class FeaturesAdapter(private val items: List<String>) : RecyclerView.Adapter<FeaturesAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The inflated layout's root must be a TextView, or the cast throws ClassCastException.
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_congratulations_feature, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position]
    }

    override fun getItemCount() = items.size
}
