/*
 * Shows one step of a feedback flow, picked by the stage given to newInstance. A question stage
 * fills a list with its options. Input and issue stages show a text field in a rounded, stroked
 * box. The host gets results through three callbacks: the text after each edit, list item clicks,
 * and whether the shown stage is a free-text one. Transitions are set in onCreate and the stage is
 * drawn in onViewCreated, so the callbacks a stage uses must be assigned before the view is
 * created.
 */
package com.zenrolio.foundation.android.userinteraction.feedback

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import android.util.TypedValue
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenrolio.foundation.android.userinteraction.databinding.FragmentFeedbackBinding
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.transition.MaterialSharedAxis
import app.font.FontWeight
import app.font.create
import fragmentargs.settable
import app.feedback.FeedbackQuizAdapter
import userinteraction.R
import app.viewbinding.ReflectiveViewBinder
import viewbinding.viewBindingFragment

public class FeedbackFragment : Fragment(R.layout.fragment_feedback) {

    /**
     * Written only by newInstance and read once by showStage when the view is created.
     */
    private var stage by settable<TitledStage>()

    /**
     * Gets the whole current text after each edit, not just the change.
     */
    public lateinit var onMessageReadyListener: (String) -> Unit

    /**
     * Receives true when a text stage is shown and false when a question stage is shown.
     */
    public lateinit var onStageChangeListener: (Boolean) -> Unit

    /**
     * Its value is captured when the question list's adapter is built, so assigning a new lambda
     * afterwards does not reach that adapter.
     */
    public lateinit var onItemClickListener: (Int) -> Unit

    private val binding by viewBindingFragment(ReflectiveViewBinder(FragmentFeedbackBinding::class.java)::bind)

    private fun configureTransitions() {
        // Only the view with R.id.transition_target slides along the X axis. Forward transitions use
        // true and back transitions use false, so leaving and returning move in opposite
        // directions.
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.X, true).addTarget(R.id.transition_target)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.X, false).addTarget(R.id.transition_target)

        enterTransition = MaterialSharedAxis(MaterialSharedAxis.X, true).addTarget(R.id.transition_target)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.X, false).addTarget(R.id.transition_target)
    }

    /**
     * Each call builds a new drawable. Missing color resources make checkNotNull throw
     * IllegalStateException. The 8 dp corner uses the system display metrics; at density 2.0 it
     * becomes 16 px.
     */
    private fun createInputBackground(): Drawable {
        val strokeColor = checkNotNull(ContextCompat.getColorStateList(requireContext(), R.color.feedback_stroke))

        val backgroundColorStateList = checkNotNull(ContextCompat.getColorStateList(requireContext(), R.color.feedback_background))
        val strokeWidth = requireContext().resources.getDimension(R.dimen.feedback_stroke_width)

        return MaterialShapeDrawable.createWithElevationOverlay(requireContext()).apply {
            setCornerSize(AbsoluteCornerSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)))
            setStrokeWidth(strokeWidth)
            setStrokeColor(strokeColor)
            setFillColor(backgroundColorStateList)
        }
    }

    private fun showStage() {
        // A delegated property cannot be smart cast, so the question branch casts explicitly.
        // Input and issue stages share one layout, and any other stage type shows nothing.
        when (stage) {
            is QuestionStage -> showQuestionStage(stage as QuestionStage)
            is InputStage, is IssueStage -> showInputStage(stage.title)
        }
    }

    private fun showInputStage(@StringRes title: Int) {
        setTitle(title)
        binding.userFeedback.let {
            it.background = createInputBackground()
            it.isVisible = true
            // A new watcher is added on each call, and it reports text for every edit.
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(e: Editable?) {
                    onMessageReadyListener(e.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        onStageChangeListener(true)
    }

    /**
     * Setting itemAnimator to null makes option updates redraw without animation, and overscroll
     * glow is turned off.
     */
    private fun showQuestionStage(stage: QuestionStage) {
        setTitle(stage.title)
        binding.quizList.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            adapter = FeedbackQuizAdapter(stage.options, onItemClickListener)
            layoutManager = LinearLayoutManager(this@FeedbackFragment.context)
            isVisible = true
            itemAnimator = null
        }
        onStageChangeListener(false)
    }

    private fun setTitle(@StringRes text: Int) {
        binding.title.apply {
            this.text = getString(text)
            // The new typeface is built from the title's current one with a semibold weight.
            typeface = create(requireContext(), typeface, FontWeight.SEMI_BOLD)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Transitions are set here, before the view exists, so they are ready when the fragment
        // transaction animates it.
        configureTransitions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showStage()
    }

    public companion object {

        /**
         * Sets the stage before the fragment is attached, which showStage needs.
         */
        public fun newInstance(stage: TitledStage): FeedbackFragment {
            val fragment = FeedbackFragment()
            fragment.stage = stage
            return fragment
        }
    }
}
