/*
 * Full-screen celebration screen driven entirely by a CongratulationsConfig parcelable from the
 * launching intent. onCreate applies the config's night mode and theme. It then fills in the
 * title, the description or feature list and the button text, rounds the container background, and
 * may stream confetti. The root, the close button and the action button all end the screen through
 * finish. finish always sets RESULT_OK and fades out. The close and action buttons also play
 * feedback set up from the config, and the action button logs an event.
 */
package com.zenrolio.foundation.android.userinteraction.congratulations

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.core.view.postDelayed
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.userinteraction.congratulations.databinding.ActivityCongratulationsBinding
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import haptics.FeedbackPlayer
import logging.logEvent
import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import theme.ThemeUtils
import theme.getDimension
import viewbinding.viewBindingActivity
import viewbinding2.ActivityViewBinder

class CongratulationsActivity : BaseActivity(R.layout.activity_congratulations) {

    // The binding root is the first child of the content frame.
    private val binding by viewBindingActivity(
        (ActivityViewBinder(ActivityCongratulationsBinding::class.java) { _: Activity ->
            (ActivityCompat.requireViewById<View>(this, android.R.id.content) as ViewGroup).getChildAt(0)
        })::bind,
    )

    /**
     * First read in onCreate before super.onCreate; a missing extra throws IllegalStateException,
     * so the activity cannot start without it.
     */
    private val config by lazy {
        intent.getParcelableExtra<CongratulationsConfig>("KEY_CONFIG")
            ?: error("Intent does not contain a parcelable value with the key: KEY_CONFIG.")
    }

    private val feedbackHelper = FeedbackPlayer()

    // Confetti burst with fixed colors, shapes and sizes.
    private val confetti: ParticleSystem
        get() = binding.confettiView.build().addColors(
            Color.RED,
            0xFFA500,
            Color.YELLOW,
            Color.GREEN,
            0x187BCD,
            Color.BLUE,
            0x5A009D,
        ).addShapes(Shape.Square, Shape.Circle).addSizes(
            Size(12, 6f), Size(10, 5f), Size(8, 4f),
        ).setDirection(0.0, 359.0)
            .setTimeToLive(1500)
            .setFadeOutEnabled(true)
            .setSpeed(2f, 5f)

    private fun applyNightMode() {
        delegate.localNightMode = if (config.isDarkTheme) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }
    }

    /**
     * Night mode and theme are applied before super.onCreate so that the views created afterwards
     * use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        applyNightMode()
        setTheme(config.styleResId)

        super.onCreate(savedInstanceState)

        feedbackHelper.configure(config.isVibrationEnabled, config.isSoundEnabled)

        // Tapping the root finishes without playing feedback, unlike the two buttons.
        binding.root.setOnClickListener(::finishOnClick)
        binding.closeButton.setOnClickListener(::closeWithFeedback)

        binding.closeButton.isVisible = config.isCloseButtonEnabled

        binding.apply {
            title.setText(config.titleResId)
            // An empty feature list shows the description text; otherwise the description is
            // hidden and the features are listed through FeaturesAdapter.
            if (config.featuresList.isEmpty()) {
                description.setText(config.descriptionResId)
            } else {
                description.isVisible = false
                features.isVisible = true
                features.adapter = FeaturesAdapter(config.featuresList)
            }
            actionButton.setText(resources.getText(config.buttonTextResId))
            actionButton.setOnClickListener(::onPrimaryClick)

            container.background = MaterialShapeDrawable(
                ShapeAppearanceModel()
                    .withCornerSize(
                        AbsoluteCornerSize(
                            this@CongratulationsActivity.getDimension(R.attr.congratulationsCornerSize),
                        ),
                    ),
            ).apply {
                fillColor = ThemeUtils.getColorStateList(this@CongratulationsActivity, R.attr.congratulationsBackgroundColor)
            }
        }

        if (config.isConfettiEnabled) {
            // Delayed 100 ms so the root has been laid out and its width is known. The emitter
            // line runs from 50 px left of the view to 50 px past its right edge, 50 px above the
            // top, emitting 800 particles per second for 1 s.
            binding.root.postDelayed(100) {

                confetti
                    .setPosition(-50f, binding.root.width + 50f, -50f, -50f)
                    .streamFor(
                        800,
                        1000L,
                    )
            }
        }
    }

    private fun finishOnClick(@Suppress("UNUSED_PARAMETER") v: View) {
        finish()
    }

    private fun closeWithFeedback(@Suppress("UNUSED_PARAMETER") v: View) {
        feedbackHelper.play()
        finish()
    }

    private fun onPrimaryClick(@Suppress("UNUSED_PARAMETER") v: View) {
        logEvent(CongratulationsEvents.actionButtonClickEvent())
        feedbackHelper.play()
        finish()
    }

    /**
     * Every exit goes through here, so the caller gets RESULT_OK. The transition is overridden
     * after super.finish so the fade replaces the default closing animation.
     */
    override fun finish() {
        setResult(RESULT_OK)
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object
}
