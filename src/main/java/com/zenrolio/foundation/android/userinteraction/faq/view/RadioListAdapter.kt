/*
 * Shows a single-choice list of radio rows, one per given string, and keeps track of which row is
 * checked. A tap on an unchecked row plays the click feedback, moves the selection through
 * setSelectedPosition and then reports the new position. setSelectedPosition rebinds only the old
 * and new rows, so onBindViewHolder redraws just their checked state.
 */
package com.zenrolio.foundation.android.userinteraction.faq.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenrolio.foundation.android.userinteraction.faq.databinding.ItemFaqRadioItemBinding

/**
 * A single-choice list of radio rows. Checking a row unchecks the previous one, gives the click
 * feedback and reports the position.
 */
internal class RadioListAdapter(
    private val items: List<String>,
    private val onItemChecked: (Int) -> Unit,
    private val playClickFeedback: () -> Unit,
) : RecyclerView.Adapter<RadioListAdapter.ViewHolder>() {

    /**
     * Starts with no row checked until setSelectedPosition presets one.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // With no earlier selection there is no row to uncheck, so only the new row is redrawn.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemFaqRadioItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.root.text = items[position]
        holder.binding.root.isChecked = position == selectedPosition
        holder.binding.root.setOnClickListener {
            // The position is read at click time because the row may have moved since binding; a
            // tap on the checked row, or on a row being removed, does nothing, so feedback and the
            // callback fire only on a real change.
            val clicked = holder.bindingAdapterPosition
            if (clicked == RecyclerView.NO_POSITION || clicked == selectedPosition) return@setOnClickListener
            playClickFeedback()
            setSelectedPosition(clicked)
            onItemChecked(clicked)
        }
    }

    override fun getItemCount() = items.size

    class ViewHolder(val binding: ItemFaqRadioItemBinding) : RecyclerView.ViewHolder(binding.root)
}
