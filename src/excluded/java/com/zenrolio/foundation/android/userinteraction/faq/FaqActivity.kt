package com.zenrolio.foundation.android.userinteraction.faq

import analytics.logEvent
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import category.CategoryFragment
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.BaseApplication
import com.zenrolio.foundation.android.userinteraction.faq.config.FaqConfig
import com.zenrolio.foundation.android.userinteraction.faq.databinding.ActivityFaqBinding
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.HowToListFragment
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.issues.IssuesListFragment
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackConfigProvider
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackEmail
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseConfigProvider
import com.zenrolio.foundation.android.userinteraction.rating.EmpowerRatingScreen
import com.zenrolio.foundation.android.userinteraction.rating.RatingCompletedEvent
import com.zenrolio.foundation.android.userinteraction.rating.RatingConfigProvider
import com.zenrolio.foundation.android.userinteraction.rating.RatingFeedbackEvent
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen
import events.EventBus
import extras.requireExtra
import feedbackcontrol.FeedbackControl
import intents.openUrl
import intents.sendEmail
import intents.sendEmailForResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import primary.PrimaryFragment
import quaternary.QuaternaryFragment
import secondary.SecondaryFragment
import styling.ActivityStyler
import tertiary.TertiaryFragment
import viewbinding.viewBinding
import viewmodel.FaqEvent
import viewmodel.FaqViewModel

class FaqActivity : BaseActivity(R.layout.activity_faq) {
    private val binding by viewBinding<ActivityFaqBinding>()

    private val viewModel by viewModels<FaqViewModel>()
    val config by requireExtra<FaqConfig>(KEY_CONFIG)

    private val tracker = FeedbackControl()

    private val purchaseLauncher = registerForActivityResult(
        PurchaseActivity.PurchaseContract(),
        ::onPurchaseResult
    )

    private var emailSent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode and theme are set before super.onCreate so the first inflation of the layout
        // already uses them.
        delegate.localNightMode = if (config.nightMode) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }

        setTheme(config.theme)

        super.onCreate(savedInstanceState)

        tracker.configure(config.isVibrationEnabled, config.isSoundEnabled)

        binding.toolbar.setNavigationOnClickListener(::onBackClicked)

        subscribeToViewModel()

        // Restores the flag so that a process death while the mail app is open still finishes with
        // a result on return.
        emailSent = savedInstanceState?.getBoolean(KEY_EMAIL_WAS_SENT) ?: false

        ActivityStyler.apply(this)

        // Close the FAQ shortly after either rating event arrives
        EventBus.listen<RatingCompletedEvent>()
            .onEach {
                // Both rating events close the FAQ after a short pause; the collectors are bound
                // to lifecycleScope, so they stop once the activity is destroyed.
                delay(500L)
                finish()
            }
            .launchIn(lifecycleScope)
        EventBus.listen<RatingFeedbackEvent>()
            .onEach {
                delay(500L)
                finish()
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Saves the email flag; without it a recreated activity would forget that the mail app was
     * opened and stay on screen.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_EMAIL_WAS_SENT, emailSent)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The flag is set in onActivityResult, which runs before onStart when returning from the
        // mail app, so the result is delivered here once the activity is visible again; clearing
        // it first keeps a later restart from finishing twice.
        if (emailSent) {
            emailSent = false
            finishWithResult(hadSubscriptionWall = false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for the email request counts as sent, whatever resultCode or data the mail
        // app returns.
        if (requestCode == EMAIL_REQUEST_CODE) {
            emailSent = true
        }
    }

    private fun onPurchaseResult(purchased: Boolean) {
        if (purchased) {
            finish()
        }
    }

    /**
     * The extra tells the caller whether the close came from a feature request (true) or from a
     * sent email (false).
     */
    private fun finishWithResult(hadSubscriptionWall: Boolean) {
        setResult(RESULT_OK, Intent().putExtra(KEY_FROM_REQUEST_FEATURE, hadSubscriptionWall))
        finish()
        // Called after finish so the fade replaces the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun onBackClicked(view: View) {
        tracker.pressedBack()
        onBackPressed()
    }

    private fun subscribeToViewModel() {
        lifecycleScope.launchWhenCreated {
            viewModel.isVibrationEnabled = config.isVibrationEnabled
            viewModel.isSoundEnabled = config.isSoundEnabled
        }
        // Title updates are only collected while resumed; values emitted while paused are picked
        // up when collection starts again.
        lifecycleScope.launchWhenResumed {
            viewModel.title.collect { title -> binding.toolbar.title = title }
        }
        // Events are only handled while started, so fragment transactions are not attempted after
        // the state is saved.
        lifecycleScope.launchWhenStarted {
            viewModel.events.collect { event -> handleEvent(event) }
        }
    }

    private fun handleEvent(event: FaqEvent) {
        when (event) {
            is FaqEvent.OpenHowToList -> showHowToList()

            is FaqEvent.OpenCategory -> {
                showCategory(event.category)
            }

            is FaqEvent.OpenIssueList -> showIssuesList()

            is FaqEvent.OpenTertiaryScreen -> showTertiaryFragment()

            is FaqEvent.OpenQuaternaryScreen -> showQuaternaryFragment()

            is FaqEvent.SendEmailWithCategory -> {
                sendEmailWithCategory(event.content, event.category)
            }

            is FaqEvent.ShowRating -> showRatingScreen()

            is FaqEvent.ShowPurchase -> showPurchaseScreen()

            is FaqEvent.OpenPrimaryScreen -> showPrimaryFragment()

            is FaqEvent.OpenSecondaryScreen -> showSecondaryFragment()

            is FaqEvent.OpenWebHelpCenter -> openHelpCenter()

            is FaqEvent.RequestFeature -> finishWithResult(hadSubscriptionWall = true)

            is FaqEvent.SendEmail -> sendFeedbackEmail()
        }
    }

    private fun showPrimaryFragment() {
        showFragment(PrimaryFragment.newInstance())
    }

    private fun showSecondaryFragment() {
        showFragment(SecondaryFragment.newInstance())
    }

    private fun showTertiaryFragment() {
        showFragment(TertiaryFragment.newInstance())
    }

    private fun showQuaternaryFragment() {
        showFragment(QuaternaryFragment.newInstance())
    }

    private fun showHowToList() {
        showFragment(HowToListFragment.newInstance())

        logEvent(FaqEvents.howToListOpened())
    }

    private fun showIssuesList() {
        showFragment(IssuesListFragment.newInstance())

        logEvent(FaqEvents.issuesListOpened())
    }

    private fun showCategory(category: CategoryFragment.Category) {
        showFragment(CategoryFragment.newInstance(category))

        logEvent(FaqEvents.categoryOpened())
    }

    private fun showPurchaseScreen() {
        // Throws ClassCastException if the application does not implement PurchaseConfigProvider;
        // the same holds for the rating and feedback providers below.
        val purchaseConfig = (application as PurchaseConfigProvider).getPurchaseConfig()
        // The app-wide purchase config is reused with only the theme taken from the FAQ config.
        purchaseLauncher.launch(purchaseConfig.copy(theme = config.purchaseTheme))
    }

    private fun showRatingScreen() {
        val app = application as RatingConfigProvider
        val baseConfig = app.getRatingConfig()
        // showAlways and fromFaq are forced on, while the choice of screen still follows the app's
        // base config.
        val ratingConfig = baseConfig.copy(showAlways = true, fromFaq = true)

        if (baseConfig.useLegacyRatingScreen) {
            RatingScreen.launch(this, ratingConfig)
        } else {
            EmpowerRatingScreen.launch(this, ratingConfig)
        }
    }

    /**
     * Every screen is pushed onto the back stack, so back returns to the previous FAQ screen
     * rather than closing the activity.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.commit {
            addToBackStack(null)
            replace(R.id.content_view, fragment)
        }
    }

    private fun sendEmailWithCategory(text: String, category: CategoryFragment.Category) {
        // The category code is appended to the FAQ's email params, e.g. ISSUES adds "ISS" after
        // the configured params.
        val ticketType = when (category) {
            CategoryFragment.Category.HOW_TO -> "HOTO"
            CategoryFragment.Category.ISSUES -> "ISS"
            CategoryFragment.Category.REQUESTS -> "REQ"
            CategoryFragment.Category.OTHER -> "OTH"
        }

        val email = FeedbackEmail(this, message = text, emailParams = config.emailParams + ticketType)
        val body = email.body
        val subject = email.subject
        // Started for a result so that onActivityResult can mark the email as sent and end the
        // FAQ.
        sendEmailForResult(this, config.supportEmail, subject, body, EMAIL_REQUEST_CODE)
    }

    /**
     * Uses the app-wide feedback config rather than the FAQ config, and is not started for a
     * result, so it never closes the FAQ.
     */
    private fun sendFeedbackEmail() {
        val feedbackConfig = (BaseApplication.getInstance() as FeedbackConfigProvider).getFeedbackConfig()
        val email = FeedbackEmail(this, emailParams = feedbackConfig.emailParams)
        sendEmail(this, feedbackConfig.supportEmail, email.subject, email.body)
    }

    private fun openHelpCenter() {
        openUrl(this, config.helpCenterAddress)
    }

    companion object {
        /**
         * Must not collide with other request codes used by this activity.
         */
        private const val EMAIL_REQUEST_CODE = 4069
        private const val KEY_CONFIG = "KEY_CONFIG"
        private const val KEY_EMAIL_WAS_SENT = "KEY_EMAIL_WAS_SENT"
        private const val KEY_FROM_REQUEST_FEATURE = "KEY_FROM_REQUEST_FEATURE"
    }
}
