/*
 * Hosts a help screen that swaps content fragments, starts email, purchase, rating and web help
 * flows, and closes itself when some of them complete. The FaqConfig passed in the launching
 * intent sets the theme, haptics, sound flags and email targets. FaqViewModel drives navigation:
 * its events go through handleEvent, which either pushes a fragment onto the back stack or starts
 * an outside flow, while its title flow updates the toolbar. Outcomes come back three ways: the
 * purchase contract callback, onActivityResult followed by onResume for the categorized email, and
 * rating or feedback events on the shared InteractionEvents stream.
 */
package com.zenrolio.foundation.android.userinteraction.faq

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import app.request.FeatureRequestFragment
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.userinteraction.faq.config.FaqConfig
import com.zenrolio.foundation.android.userinteraction.faq.databinding.ActivityFaqBinding
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.HowToFragment as HowToListFragment
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.issues.IssueCategoriesFragment as IssuesListFragment
import com.zenrolio.foundation.android.userinteraction.faq.screen.main.MainFragment
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfigProvider
import app.feedback.DiagnosticsReport
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity
import com.zenrolio.foundation.android.userinteraction.rating.EmpowerRatingScreen
import app.rating.RatingConfigProvider
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackSubmitEvent
import ratingsupport.StoreRatingEvent
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen
import userinteraction.InteractionEvents
import extras.requireExtra
import faq.howto.HowToFragment as SubscriptionHowToFragment
import faq.ui.HowToFragment as IssuesHowToFragment
import feedback.FeedbackFragment
import haptics.SystemHaptics
import app.util.EmailIntentUtils.openUrl
import app.util.EmailIntentUtils.sendEmail
import app.util.EmailIntentUtils.sendEmailForResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import logging.logEvent
import purchase.PurchaseConfigProvider
import viewbinding.viewBindingActivity
import viewbinding2.ActivityViewBinder
import viewmodel.FaqEvent
import viewmodel.FaqViewModel

class FaqActivity : BaseActivity(R.layout.activity_faq) {
    /**
     * Binds to the first child of the window's content frame, which is the root of the layout
     * passed to BaseActivity.
     */
    private val binding by viewBindingActivity(ActivityViewBinder(ActivityFaqBinding::class.java) {
        ActivityCompat.requireViewById<ViewGroup>(it, android.R.id.content).getChildAt(0)
    }::bind)

    private val viewModel by viewModels<FaqViewModel>()
    /**
     * Read lazily from the intent extra under KEY_CONFIG, so it is first touched in onCreate.
     */
    val config by requireExtra<FaqConfig>(KEY_CONFIG)

    private val haptics = SystemHaptics()

    /**
     * Registered while the activity is being constructed, because result launchers must be
     * registered before the activity reaches STARTED.
     */
    private val purchaseLauncher = registerForActivityResult(
        PurchaseActivity.PurchaseContract(),
        ::onPurchaseResult
    )

    /**
     * True between the return from the categorized email request and the next onResume, which then
     * finishes with a result.
     */
    private var emailSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode and theme are set before super.onCreate so they are in place when the
        // activity's views are created.
        delegate.localNightMode = if (config.isDarkTheme) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }

        setTheme(config.themeResId)

        super.onCreate(savedInstanceState)

        if (config.isVibrationEnabled) haptics.enable()

        binding.toolbar.setNavigationOnClickListener(::onBackClicked)

        subscribeToViewModel()

        // Restoring the flag keeps a pending email result alive if the activity is recreated while
        // the mail app is in front.
        emailSent = savedInstanceState?.getBoolean(KEY_EMAIL_WAS_SENT) ?: false

        // Close the FAQ shortly after either rating event arrives
        InteractionEvents.events.filterIsInstance<StoreRatingEvent>()
            .onEach {
                delay(500L)
                finish()
            }
            .launchIn(lifecycleScope)
        InteractionEvents.events.filterIsInstance<FeedbackSubmitEvent>()
            .onEach {
                delay(500L)
                finish()
            }
            .launchIn(lifecycleScope)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_EMAIL_WAS_SENT, emailSent)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // The flag is set in onActivityResult, which runs before onResume when returning from the
        // mail app, so the result is delivered here once the activity is visible again; clearing
        // it first keeps a later resume from finishing twice.
        if (emailSent) {
            emailSent = false
            finishWithResult(fromFeatureRequest = false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code and data are not inspected, so coming back from the mail app sets the
        // flag whether or not a message was actually sent.
        if (requestCode == EMAIL_REQUEST_CODE) {
            emailSent = true
        }
    }

    /**
     * Only a completed purchase closes the FAQ; a cancelled purchase leaves the user on the
     * current screen.
     */
    private fun onPurchaseResult(purchased: Boolean) {
        if (purchased) {
            finish()
        }
    }

    private fun finishWithResult(fromFeatureRequest: Boolean) {
        // The extra lets the caller tell a finished feature request (true) apart from a returned
        // email (false).
        setResult(RESULT_OK, Intent().putExtra(KEY_FROM_REQUEST_FEATURE, fromFeatureRequest))
        finish()
        // Called right after finish so that the closing animation is a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun onBackClicked(view: View) {
        haptics.perform(Any::class.java)
        // Because every screen is added to the back stack, this pops back to the previous FAQ
        // screen before it leaves the activity.
        onBackPressed()
    }

    private fun subscribeToViewModel() {
        // Copies the config flags into the view model once the lifecycle reaches CREATED.
        lifecycleScope.launchWhenCreated {
            viewModel.isVibrationEnabled = config.isVibrationEnabled
            viewModel.isSoundEnabled = config.isSoundEnabled
        }
        // Titles are applied only while the activity is resumed; collection is suspended at other
        // times.
        lifecycleScope.launchWhenResumed {
            viewModel.title.collect { title -> binding.toolbar.title = title }
        }
        lifecycleScope.launchWhenStarted {
            // Events are handled only while the activity is started, so no fragment transaction
            // runs after the state has been saved.
            viewModel.events.collect { event -> handleEvent(event) }
        }
    }

    private fun handleEvent(event: FaqEvent) {
        // Every branch either pushes a fragment, starts an external screen, or finishes the
        // activity.
        when (event) {
            is FaqEvent.OpenHowToList -> showHowToList()

            is FaqEvent.OpenCategory -> {
                showCategory(event.category)
            }

            is FaqEvent.OpenIssueList -> showIssuesList()

            is FaqEvent.OpenIssuesHowTo -> showIssuesHowTo()

            is FaqEvent.OpenMainScreen -> showMainScreen()

            is FaqEvent.SendEmailWithCategory -> {
                sendEmailWithCategory(event.content, event.category)
            }

            is FaqEvent.ShowRating -> showRatingScreen()

            is FaqEvent.ShowPurchase -> showPurchaseScreen()

            is FaqEvent.OpenFeatureRequest -> showFeatureRequest()

            is FaqEvent.OpenSubscriptionHowTo -> showSubscriptionHowTo()

            is FaqEvent.OpenWebHelpCenter -> openHelpCenter()

            is FaqEvent.FeatureRequestSent -> finishWithResult(fromFeatureRequest = true)

            is FaqEvent.SendEmail -> sendFeedbackEmail()
        }
    }

    private fun showFeatureRequest() {
        showFragment(FeatureRequestFragment.create())
    }

    private fun showSubscriptionHowTo() {
        showFragment(SubscriptionHowToFragment.create())
    }

    private fun showIssuesHowTo() {
        showFragment(IssuesHowToFragment.newInstance())
    }

    private fun showMainScreen() {
        showFragment(MainFragment())
    }

    private fun showHowToList() {
        showFragment(HowToListFragment.newInstance())

        logEvent(FaqEvents.howToListOpened())
    }

    private fun showIssuesList() {
        showFragment(IssuesListFragment.newInstance())

        logEvent(FaqEvents.issuesListOpened())
    }

    private fun showCategory(category: FeedbackFragment.CameFrom) {
        showFragment(FeedbackFragment.create(category))

        logEvent(FaqEvents.categoryOpened())
    }

    private fun showPurchaseScreen() {
        // Starts from the application's purchase config and overrides only the theme with the one
        // set in FaqConfig.
        val purchaseConfig = (application as PurchaseConfigProvider).createPurchaseConfig()
        purchaseLauncher.launch(purchaseConfig.copy(theme = config.purchaseThemeResId))
    }

    private fun showRatingScreen() {
        val app = application as RatingConfigProvider
        val baseConfig = app.ratingConfig
        // showAlways is forced on (the empower screen is told it opens from a menu), while the
        // choice of screen still follows the app's base config.
        val ratingConfig = baseConfig.copy(showAlways = true)

        if (baseConfig.oldScreen) {
            RatingScreen.launchIfAllowed(this, ratingConfig)
        } else {
            EmpowerRatingScreen.show(this, ratingConfig, menuLaunch = true)
        }
    }

    private fun showFragment(fragment: Fragment) {
        // Each call replaces the content container and records a back stack entry, so back
        // navigation undoes screens one at a time.
        supportFragmentManager.commit {
            addToBackStack(null)
            replace(R.id.content_view, fragment)
        }
    }

    private fun sendEmailWithCategory(text: String, category: FeedbackFragment.CameFrom) {
        // Maps the feedback category to the code appended to the email's categories; for example,
        // ISSUES adds "ISS" after config.emailParams.
        val ticketType = when (category) {
            FeedbackFragment.CameFrom.HOW_TO -> "HOTO"
            FeedbackFragment.CameFrom.ISSUES -> "ISS"
            FeedbackFragment.CameFrom.REQUESTS -> "REQ"
            FeedbackFragment.CameFrom.OTHER -> "OTH"
        }

        val email = DiagnosticsReport(this, messageBody = text, categories = config.emailParams + ticketType)
        val body = email.buildReport()
        // The report's unique id serves as the subject line.
        val subject = email.getUniqueId()
        // Sent with EMAIL_REQUEST_CODE so the return is seen by onActivityResult and then closes
        // the FAQ in onResume.
        sendEmailForResult(this, config.feedbackEmail, subject, body, EMAIL_REQUEST_CODE)
    }

    private fun sendFeedbackEmail() {
        // Uses the application-wide feedback config rather than FaqConfig for both the address and
        // the categories.
        val feedbackConfig = (AndroidApplication.getInstance() as FeedbackConfigProvider).feedbackConfig
        val email = DiagnosticsReport(this, categories = feedbackConfig.emailParams)
        // Sent without a request code, so returning from this email neither sets emailSent nor
        // finishes the activity.
        sendEmail(this, feedbackConfig.email, email.getUniqueId(), email.buildReport())
    }

    private fun openHelpCenter() {
        // Opens the help URL taken from FaqConfig.
        openUrl(this, config.externalHelpUrl)
    }

    companion object {
        /**
         * Must match the code checked in onActivityResult; no other request in this activity uses
         * it.
         */
        private const val EMAIL_REQUEST_CODE = 4069
        private const val KEY_CONFIG = "KEY_CONFIG"
        /**
         * Bundle key under which emailSent survives recreation.
         */
        private const val KEY_EMAIL_WAS_SENT = "KEY_EMAIL_WAS_SENT"
        private const val KEY_FROM_REQUEST_FEATURE = "KEY_FROM_REQUEST_FEATURE"
    }
}
