/*
 * Runs a feedback flow that either emails a diagnostics report straight away or opens a screen of
 * question stages, each shown as a FeedbackFragment. start resolves a FeedbackConfig, launches one
 * of the two paths and logs an opened event, and the activity later reads the config back from its
 * intent extra. Each attached fragment gets three callbacks that record the chosen option id and
 * message text and switch the submit button between proceeding and submitting. proceed opens the
 * purchase or rating screen or pushes the next stage, while submit logs, emails the report and
 * finishes. finish posts a finish event and reports RESULT_OK.
 */
package com.zenrolio.foundation.android.userinteraction.feedback

import analytics.FeedbackEvents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.core.app.ActivityCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.UnwantedStartActivityDetector
import com.zenrolio.foundation.android.userinteraction.databinding.ActivityFeedbackBinding
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity
import app.rating.RatingConfigProvider
import app.feedback.DiagnosticsReport
import app.feedback.IssueSettings
import app.util.EmailIntentUtils
import android.view.ViewGroup
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen
import haptics.SystemHaptics
import logging.logEvent
import errors.failMissingImplementation
import userinteraction.InteractionEvents
import userinteraction.R
import viewbinding.viewBindingActivity
import java.util.Locale

class FeedbackActivity : BaseActivity(R.layout.activity_feedback) {

    companion object {

        /**
         * Builds the report with only the config's email params and rating (no option id or
         * message) and passes it to the email sender; this is the path that skips the screen.
         */
        private fun launchFeedback(
            context: Context,
            config: FeedbackConfig
        ) {
            val diagnosticsReport = DiagnosticsReport(
                context,
                categories = config.emailParams,
                resultFlag = config.rating
            )

            EmailIntentUtils.sendEmail(context, config.email, diagnosticsReport.getUniqueId(), diagnosticsReport.buildReport())
        }

        fun start(activity: Activity, config: FeedbackConfig? = null) {
            // Without an explicit config, the application must implement FeedbackConfigProvider; a
            // failing cast or lookup is routed to failMissingImplementation.
            val nonNullConfig = runCatching {
                config ?: (AndroidApplication.getInstance() as FeedbackConfigProvider).feedbackConfig
            }.getOrElse {
                failMissingImplementation(FeedbackConfigProvider::class.java)
            }

            if (nonNullConfig.sendEmailDirectly) {
                launchFeedback(activity, nonNullConfig)
            } else {
                val intent = Intent(activity, FeedbackActivity::class.java)
                activity.startActivityForResult(intent, nonNullConfig)
            }

            // A rating of -1 means no rating was given; proceed and showInitialStage check the
            // same value, and the event is logged after either launch path.
            if (nonNullConfig.rating == -1) {
                logEvent(FeedbackEvents.opened())
            } else {
                logEvent(FeedbackEvents.openedWithRating(nonNullConfig.rating))
            }
        }

        /**
         * The inner startActivityForResult call has three arguments, so it resolves to Activity's
         * own method rather than recursing into this two-argument extension.
         */
        private fun Activity.startActivityForResult(
            intent: Intent,
            feedbackConfig: FeedbackConfig,
        ) {
            // This key must match the one the config property reads back in the started activity.
            intent.putExtra("KEY_CONFIG", feedbackConfig)
            // The intent is marked allowed with UnwantedStartActivityDetector before it is
            // started.
            UnwantedStartActivityDetector.getInstance().markAllowed(intent)
            startActivityForResult(intent, 5917, null)
        }
    }

    /**
     * The purchase result is logged whether or not it is true, but only true closes the feedback
     * screen.
     */
    private val purchaseLauncher = registerForActivityResult(PurchaseActivity.PurchaseContract()) {
        logEvent(FeedbackEvents.purchaseResult(it))
        if (it) {
            finish()
        }
    }

    private val ratingLauncher = registerForActivityResult(RatingScreen.RatingContract()) {
        if (it) {
            finish()
        }
    }

    /**
     * Binds to the first child of the android content container.
     */
    private val binding: ActivityFeedbackBinding by viewBindingActivity { ActivityFeedbackBinding.bind(ActivityCompat.requireViewById<ViewGroup>(it, android.R.id.content).getChildAt(0)) }

    /**
     * Lazy, so the extra is read on first use, in onCreate; a missing extra throws there.
     */
    private val config by lazy {
        intent.getParcelableExtra<FeedbackConfig>("KEY_CONFIG")
            ?: error("Intent does not contain a parcelable value with the key: KEY_CONFIG.")
    }

    private val haptics = SystemHaptics()

    /**
     * Holds a string resource id: it is used as a key into config.stages and passed to getString.
     * -1 means nothing chosen and is also the key of the question stage.
     */
    private var selectedOptionId = -1
    private var message = ""

    private val onStageSelected: (Int) -> Unit = {
        binding.feedbackSubmit.isEnabled = true

        selectedOptionId = it

        haptics.perform(Any::class.java)

        if (config.stages[it] is IssueStage || it == R.string.feedback_issue_option) {
            IssueSettings.issueWasSelected = true
        }
    }

    /**
     * true wires the button to submit and false to proceed, replacing the listener that
     * bindListeners set.
     */
    private val onCanSubmitChanged: (Boolean) -> Unit = {
        if (it) {
            binding.feedbackSubmit.apply {
                text = getString(R.string.feedback_submit)
                setOnClickListener {
                    InteractionEvents.post(FeedbackSubmitEvent)
                    haptics.perform(Any::class.java)
                    submit()
                }
            }
        } else {
            binding.feedbackSubmit.apply {
                text = getString(R.string.feedback_proceed)
                setOnClickListener {
                    haptics.perform(Any::class.java)
                    proceed()
                }
            }
        }
    }

    /**
     * A blank message keeps submit disabled.
     */
    private val onMessageChanged: (String) -> Unit = {
        message = it

        binding.feedbackSubmit.isEnabled = it.isNotBlank()
    }

    init {
        // Registered in init so the listener exists before super.onCreate restores any saved
        // fragments, which then get their callbacks rewired.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment -> onFragmentAttached(fragment) }
    }

    /**
     * Purchase, rating and submit all end here, so each of them posts the finish event and returns
     * RESULT_OK.
     */
    override fun finish() {
        InteractionEvents.post(FeedbackFinishEvent)

        setResult(RESULT_OK)

        super.finish()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Disables submit and hides the keyboard before going back.
        binding.feedbackSubmit.isEnabled = false

        val focusedView = currentFocus ?: ActivityCompat.requireViewById<View>(this, android.R.id.content)
        WindowCompat.getInsetsController(window, focusedView)?.apply {
            hide(WindowInsetsCompat.Type.ime())
        }

        // With an empty back stack the initial stage is showing and back will close the activity,
        // so only that case counts as a cancel.
        if (supportFragmentManager.backStackEntryCount == 0) {
            InteractionEvents.post(FeedbackCancelEvent)
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode and theme are set before super.onCreate so the views are created with them.
        delegate.localNightMode = when (config.isDarkTheme) {
            true -> MODE_NIGHT_YES
            false -> MODE_NIGHT_NO
        }

        setTheme(config.theme)
        super.onCreate(savedInstanceState)

        // Posts the open event only on a fresh start, not when the activity is recreated.
        if (savedInstanceState == null) {
            InteractionEvents.post(FeedbackOpenEvent)
        }

        if (config.isVibrationEnabled) haptics.enable()

        bindListeners()
        showInitialStage()
    }

    private fun onFragmentAttached(fragment: Fragment) {
        if (fragment is FeedbackFragment) {
            fragment.onItemClickListener = onStageSelected
            fragment.onStageChangeListener = onCanSubmitChanged
            fragment.onMessageReadyListener = onMessageChanged
        }
    }

    /**
     * Purchase and rating options open other screens. Any other id must be a key in config.stages
     * holding a TitledStage, since getValue throws on a missing key and the cast fails otherwise.
     */
    private fun proceed() {
        when (selectedOptionId) {
            R.string.feedback_purchase_option -> {
                purchaseLauncher.launch(config.purchaseConfig)
            }

            R.string.feedback_rating_option -> {
                val ratingConfig = (application as RatingConfigProvider)
                    .ratingConfig

                ratingLauncher.launch(
                    ratingConfig.copy(
                        bottomSheetLayout = false,
                        isDarkTheme = config.isDarkTheme
                    )
                )
            }

            else -> {
                if (config.rating != -1) {
                    logEvent(FeedbackEvents.stageOpenedWithRating(config.rating))
                }
                val fragment = FeedbackFragment.newInstance(config.stages.getValue(selectedOptionId) as TitledStage)
                showStage(fragment)
                // Stays disabled until the new fragment reports a selection or message.
                binding.feedbackSubmit.isEnabled = false
            }
        }
    }

    private fun bindListeners() {
        binding.apply {
            // Starts in proceed mode until a fragment's onCanSubmitChanged replaces this listener.
            feedbackSubmit.setOnClickListener {
                haptics.perform(Any::class.java)
                proceed()
            }
            feedbackBar.setNavigationOnClickListener {
                haptics.perform(Any::class.java)
                onBackPressed()
            }
        }
    }

    private fun submit() {
        if (selectedOptionId != -1) {
            // The stage title is always logged in English
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(Locale.ENGLISH)
            val configurationContext = createConfigurationContext(configuration)
            // fromHtml reduces the English string to plain text for the event name.
            val stageName = HtmlCompat.fromHtml(
                configurationContext.getString(selectedOptionId),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            ).toString()

            logEvent(FeedbackEvents.stageSubmitted(stageName))
        }

        // The report carries the option id and typed message along with the config's params and
        // rating.
        val diagnosticsReport = DiagnosticsReport(
            this,
            selectedOptionId,
            message,
            config.emailParams,
            config.rating
        )

        EmailIntentUtils.sendEmail(this, config.email, diagnosticsReport.getUniqueId(), diagnosticsReport.buildReport())

        finish()
    }

    private fun showInitialStage() {
        val fragment = when (config.isSingleFeedbackStage) {
            false -> {
                // When there are several stages, key -1 must hold a QuestionStage or this throws.
                val questionStage = config.stages.getValue(-1) as QuestionStage

                // Hide the purchase option without a purchase config and the rating option once rated
                val filterFunction: (Int) -> Boolean = {
                    when (it) {
                        R.string.feedback_purchase_option -> config.purchaseConfig != null
                        R.string.feedback_rating_option -> config.rating == -1
                        else -> true
                    }
                }

                // Example: with no purchaseConfig and a rating of 4, both the purchase and rating
                // options are removed, and the other options stay.
                val stage = questionStage.copy(options = questionStage.options.filter(filterFunction))

                FeedbackFragment.newInstance(stage)
            }
            true -> {
                // A single-stage config shows the first entry of config.stages.
                val stage = config.stages.entries
                    .first().value as TitledStage

                FeedbackFragment.newInstance(stage)
            }
        }

        showStage(fragment, true)
    }

    // The initial stage is not put on the back stack
    private fun showStage(fragment: FeedbackFragment, isInitialStage: Boolean = false) {
        supportFragmentManager
            .beginTransaction()
            .apply {
                if (!isInitialStage) {
                    addToBackStack(null)
                }

                // replace keeps one stage in R.id.container; back then pops to the previous stage.
                replace(R.id.container, fragment)
            }.commit()
    }
}
