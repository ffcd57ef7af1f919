/*
 * Builds the expandable how-to list and footer for an FAQ screen. Subclasses pass a scroll view,
 * container and categories to addCategories, and a text view to setupFooter. Each problem becomes
 * an item whose description carries clickable spans made from route annotations, and span clicks
 * or footer taps send actions to the activity-scoped view model. Tapping an item toggles it,
 * animates the scroll so it stays visible, and records the change in a fragment-scoped view model
 * that addCategories reads back to restore expanded items on rebuild.
 */
package app.expansion

import android.animation.ValueAnimator
import android.graphics.Rect
import android.text.Annotation
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.zenrolio.foundation.android.userinteraction.faq.databinding.ViewHowToCategoryBinding
import com.zenrolio.foundation.android.userinteraction.faq.databinding.ViewHowToItemBinding
import com.zenrolio.foundation.android.userinteraction.faq.screen.ConfigurableFaqFragment
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.Category
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.Problem
import com.zenrolio.foundation.android.userinteraction.faq.view.HowToItemView
import faq.R
import feedback.FeedbackFragment
import kotlin.math.min
import viewmodel.FaqAction as Action
import viewmodel.FaqViewModel as HowToViewModel
import theme.ThemeUtils

internal abstract class HowToScreen(layoutId: Int) : ConfigurableFaqFragment(layoutId) {

    /**
     * Shared with the host activity, so actions sent here are handled outside this fragment.
     */
    private val viewModel by activityViewModels<HowToViewModel>()

    // Remembers which items are expanded
    private val listViewModel by viewModels<ExpandedItemsViewModel>()

    /**
     * Copies the resource text and, for each Annotation with key "route", lays a clickable span
     * over the same range; annotations with other keys or unknown route values stay inert.
     */
    private fun buildLinkedText(res: Int): SpannableString {
        return SpannableString(requireContext().getText(res)).apply {
            getSpans(0, this.length, Annotation::class.java).forEach {
                if (it.key != "route") return@forEach
                val span = when (it.value) {
                    "how_to" -> HowToSpan()
                    "email" -> EmailSpan()
                    "feedback" -> FeedbackSpan()
                    else -> null
                } ?: return@forEach
                setSpan(span, getSpanStart(it), getSpanEnd(it), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    // Scrolls so that the toggled item stays visible
    private fun scrollToItem(scrollView: ScrollView, item: HowToItemView) {
        val rect = Rect()
        item.getDrawingRect(rect)

        // Maps the rect into the scroll view's content coordinates, so it can be compared with
        // scrollY.
        scrollView.offsetDescendantRectToMyCoords(item, rect)

        // Positive offsetUp means the item top sits above the visible area; positive
        // offsetDownBottom means its bottom sits below it. This runs after the toggle, so an
        // expanding item adds the description height it is about to gain. Example: scrollY 100,
        // height 500, top 550, item height 80 and description 200 give offsetUp -450,
        // offsetDownBottom 30 and offsetDownTop 230.
        val offsetUp = -rect.top + scrollView.scrollY
        val offsetDownBottom = -(scrollView.scrollY + scrollView.height - rect.top - rect.height())
        val offsetDownTop =
            if (item.isExpanded) offsetDownBottom + item.expandedDescriptionHeight else offsetDownBottom

        // A cut-off top wins and aligns the top. An expanding item scrolls down by at most the
        // distance to its top (230 in the example, capped at 450), so its top never leaves view. A
        // collapsing item scrolls only by what remains after subtracting the description height.
        val offset = when {
            offsetUp > 0 && offsetDownTop > 0 || offsetUp > 0 -> -offsetUp
            offsetDownTop > 0 ->
                if (item.isExpanded)
                    min(offsetDownTop, -offsetUp)
                else
                    (offsetDownTop - item.expandedDescriptionHeight).takeIf { it > 0 }
                        ?: 0

            else -> 0
        }

        // Animates scrollY over 300 ms rather than jumping.
        val animator = ValueAnimator.ofInt(scrollView.scrollY, scrollView.scrollY + offset).apply {
            addUpdateListener { onScrollAnimationUpdate(scrollView, it) }
            duration = 300L
            interpolator = FastOutSlowInInterpolator()
        }
        animator.start()
    }

    private fun onScrollAnimationUpdate(
        scrollView: ScrollView,
        animator: ValueAnimator
    ) {
        val value = animator.animatedValue as Int
        scrollView.scrollY = value
    }

    private fun openIssues() {
        triggerFeedback()
        viewModel.onAction(Action.OpenFeedback(FeedbackFragment.CameFrom.ISSUES))
    }

    private fun onFooterClick(view: View) {
        openIssues()
    }

    private inner class HowToSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            triggerFeedback()
            viewModel.onAction(Action.OpenHowTo)
        }
    }

    private inner class EmailSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            triggerFeedback()
            viewModel.onAction(Action.OpenEmail)
        }
    }

    private inner class FeedbackSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            openIssues()
        }
    }

    protected fun addCategories(
        scrollView: ScrollView,
        container: LinearLayout,
        categories: List<Category>
    ) {
        // Clears earlier views, so calling again rebuilds the list without duplicates.
        container.removeAllViews()
        categories.forEachIndexed { categoryIndex, category ->
            val categoryBinding =
                ViewHowToCategoryBinding.inflate(layoutInflater, container, true)
            // A title of -1 hides the category header while its items still show.
            if (category.titleRes != -1)
                categoryBinding.root.setText(category.titleRes)
            else
                categoryBinding.root.visibility = View.GONE

            // Only categories after the first get spacing above them.
            if (categoryIndex > 0) {
                val lp = categoryBinding.root.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin =
                    container.resources.getDimensionPixelSize(R.dimen.faq_category_spacing)
                categoryBinding.root.layoutParams = lp
            }

            for (problem: Problem in category.problems) {
                val binding = ViewHowToItemBinding.inflate(layoutInflater, container, true)
                binding.title.setText(problem.titleRes)
                binding.root.descriptionText = buildLinkedText(problem.descriptionRes)
                // Expansion state is keyed by the description resource id and restored without
                // animation.
                if (listViewModel.expandedIds.value.contains(problem.descriptionRes)) {
                    binding.root.setExpandedInstant(true)
                }
                binding.root.setOnClickListener {
                    toggleItem(binding, scrollView, problem.descriptionRes)
                }
            }
        }
    }

    private fun toggleItem(
        binding: ViewHowToItemBinding,
        scrollView: ScrollView,
        id: Int
    ) {
        // Flipped first so scrollToItem and the stored state both see the new value.
        binding.root.isExpanded = !binding.root.isExpanded
        scrollToItem(scrollView, binding.root)
        triggerFeedback()
        if (binding.root.isExpanded) {
            listViewModel.expandItem(id)
        } else {
            listViewModel.collapseItem(id)
        }
    }

    protected fun setupFooter(footerView: TextView) {
        val footer = SpannableStringBuilder()
        // Arguments are evaluated in order: start is read before append and end after it, so each
        // color span covers just the appended text.
        footer.setSpan(
            ForegroundColorSpan(ThemeUtils.getColor(requireContext(), android.R.attr.textColorSecondary)),
            footer.length,
            footer.append(requireContext().getString(R.string.faq_footer_prompt)).length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        footer.append(" ")
        footer.setSpan(
            ForegroundColorSpan(ThemeUtils.getColor(requireContext(), R.attr.faqFooterLinkColor)),
            footer.length,
            footer.append(requireContext().getString(R.string.faq_footer_link)).length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Copied into an immutable SpannedString before display.
        footerView.text = SpannedString(footer)
        // The whole footer view is the tap target, opening feedback with the issues origin.
        footerView.setOnClickListener(::onFooterClick)
    }
}
