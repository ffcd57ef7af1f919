/*
 * Shows a single-choice list of options given as string resource ids. Tapping a row makes it the
 * only checked option and passes its resource id to the click listener. The adapter owns the
 * selected position and each view holder reads and updates it. Because of this, the checked state
 * is set from that field on every bind instead of being left over from a recycled view.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenrolio.foundation.android.userinteraction.R
import com.zenrolio.foundation.android.userinteraction.databinding.ItemFeedbackQuizBinding
import ui.viewbinding.recyclerview.ViewHolderBinder
import viewbinding.viewBindingViewHolder

class FeedbackQuizAdapter(
    private val items: List<Int>,
    private val itemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<FeedbackQuizAdapter.FeedbackQuizViewHolder>() {
    /**
     * -1 means nothing is selected yet, so no row is checked on the first bind.
     */
    private var selectedPosition = -1

    override fun onBindViewHolder(holder: FeedbackQuizViewHolder, position: Int) {
        val item = items[position]
        holder.binding.optionButton.isChecked = (selectedPosition == position)
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackQuizViewHolder {
        return FeedbackQuizViewHolder(
            checkNotNull(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_feedback_quiz, parent, false)
            ), itemClickListener
        )
    }

    inner class FeedbackQuizViewHolder(private val view: View, private val clickListener: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

        val binding : ItemFeedbackQuizBinding by viewBindingViewHolder { ViewHolderBinder(ItemFeedbackQuizBinding::class.java).bind(this) }

        fun bind(textResId: Int) {
            binding.optionButton.setText(view.context.getString(textResId))

            itemView.setOnClickListener {
                // The previous row is refreshed before selectedPosition moves, so it rebinds
                // unchecked. The new row is refreshed afterwards, so it rebinds checked.
                notifyItemChanged(selectedPosition)
                selectedPosition = bindingAdapterPosition
                notifyItemChanged(selectedPosition)
                clickListener(textResId)
            }
        }
    }
}
