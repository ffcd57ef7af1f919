/*
 * Drives FaqActivity from its menu through each screen under Robolectric, using a config built
 * like a caller's, with one entry per screen. Lookups walk the visible view tree: text finds a
 * shown TextView by its text, and click and choose tap it and then idle the main looper. send
 * types and sends feedback and returns the mail intent started for a result. The controller field
 * holds the controller from the latest open, so tests can recreate or step that activity's
 * lifecycle.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenrolio.foundation.android.userinteraction.faq.FaqActivity;
import com.zenrolio.foundation.android.userinteraction.faq.R;
import com.zenrolio.foundation.android.userinteraction.faq.config.FaqConfig;
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.ScreenConfig;
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.feature.FeatureScreenConfig;
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.howto.HowToScreenConfig;
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.issues.IssuesScreenConfig;
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.main.MainScreenConfig;
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.builder.subscription.SubscriptionHowToScreenConfig;
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.howto.HowToCategory;
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.issues.IssueCategory;
import com.zenrolio.foundation.android.userinteraction.faq.screen.list.subscription.SubscriptionHowToProblem;
import com.zenrolio.foundation.android.userinteraction.faq.screen.main.MainScreenAction;
import com.zenrolio.foundation.android.userinteraction.faq.view.HowToItemView;
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity;
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import ratingsupport.StoreRatingEvent;
import userinteraction.InteractionEvents;

public class FaqActivityTest extends AppTest {
	/**
	 * These are the toolbar titles and menu item texts the tests find and tap on screen.
	 */
	private static final String HELP = "Help";
	private static final String HOW_TO = "How do I use the app?";
	private static final String ISSUES = "Something doesn't work";
	private static final String FEATURE = "I want a new feature";
	private static final String OTHER = "Something else";
	private static final String PURCHASE = "Remove ads";

	/** A config as the FAQ's callers build one: every screen, with its menu item. */
	static FaqConfig config(final boolean purchased, final boolean showHelpCenter) {
		// Seven menu actions, in menu order. The purchase item is hidden when purchased holds, as
		// menuAndSkipFollowTheConfig checks.
		final List<MainScreenAction> menu = Arrays.asList(
			new MainScreenAction.OpenHowTo(R.string.faq_menu_how_to),
			new MainScreenAction.OpenIssues(R.string.faq_menu_issues),
			new MainScreenAction.OpenFeatureRequest(R.string.faq_menu_feature_request),
			new MainScreenAction.OpenSubscriptionHowTo(R.string.faq_menu_subscription),
			new MainScreenAction.PromptFeedback(R.string.faq_menu_feedback),
			new MainScreenAction.PromptRate(R.string.faq_menu_rate),
			new MainScreenAction.PromptPurchase(R.string.faq_menu_purchase));
		// MainScreenConfig reads purchased through a supplier. The how-to screen gets two rows,
		// issues one row, feature requests two choices and the subscription screen one item.
		final List<ScreenConfig> screens = Arrays.asList(
			new MainScreenConfig(menu, () -> purchased),
			new HowToScreenConfig(Collections.singletonList(new HowToCategory(R.string.how_to_category_basics, Arrays.asList(
				new SubscriptionHowToProblem(R.string.how_to_units_title, R.string.how_to_units_description),
				new SubscriptionHowToProblem(R.string.how_to_age_title, R.string.how_to_age_description)), true))),
			new IssuesScreenConfig(Collections.singletonList(new IssueCategory(R.string.issues_category_results, Collections.singletonList(
				new SubscriptionHowToProblem(R.string.issues_result_title, R.string.issues_result_description)), true))),
			new FeatureScreenConfig(Arrays.asList(R.string.feature_request_history, R.string.feature_request_reminders)),
			new SubscriptionHowToScreenConfig(Collections.singletonList(
				new SubscriptionHowToProblem(R.string.subscription_restore_title, R.string.subscription_restore_description))));
		final FaqConfig base = FaqConfig.Companion.getDEFAULT();
		// Themes come from the default config. The "BMI" tag ends up in the mail body, and the
		// help URL is the one Skip opens. showHelpCenter is the last argument and decides whether
		// Skip shows.
		return new FaqConfig(base.getThemeResId(), false, base.getCongratulationsThemeResId(), base.getPurchaseThemeResId(),
			"support@example.com", "https://example.com/help", screens, Collections.singletonList("BMI"), false, false, showHelpCenter);
	}

	/**
	 * Result data for the purchase screen, flagging the purchase as made.
	 */
	private static final Intent PURCHASED = new Intent().putExtra("com.zenrolio.foundation.android.userinteraction.EXTRA_PURCHASED", true);

	private ActivityController<FaqActivity> controller;

	/**
	 * Passes the config in the intent under KEY_CONFIG and builds and shows the activity on the
	 * main thread. It then idles so that posted work finishes before the test reads views.
	 */
	private FaqActivity open(final FaqConfig config) throws Exception {
		final Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FaqActivity.class)
			.putExtra("KEY_CONFIG", config);
		controller = MainThread.get(() -> Robolectric.buildActivity(FaqActivity.class, intent).setup().visible());
		MainThread.idle();
		return controller.get();
	}

	/**
	 * Adds the view, then its children depth-first, so the list comes out in tree order.
	 */
	private static void collect(final View view, final List<View> into) {
		into.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}

	private static List<View> views(final Activity activity) {
		final List<View> all = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), all);
		return all;
	}

	/**
	 * A view counts as shown only if it and every parent up to the root are VISIBLE. A hidden
	 * parent therefore hides its whole subtree.
	 */
	private static boolean shown(final View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** The shown view whose text is the given one, or null. */
	private static TextView text(final Activity activity, final String text) {
		for (View view : views(activity)) {
			// contentEquals compares the view's CharSequence text by content.
			if (view instanceof TextView && shown(view) && text.contentEquals(((TextView) view).getText())) {
				return (TextView) view;
			}
		}
		return null;
	}

	/**
	 * Fails with the searched text as the message when no shown view has it. Idling after the
	 * click lets the resulting screen change land.
	 */
	private static void click(final Activity activity, final String text) throws Exception {
		MainThread.run(() -> {
			final TextView view = text(activity, text);
			assertNotNull(text, view);
			view.performClick();
		});
		MainThread.idle();
	}

	private static String title(final FaqActivity faq) throws Exception {
		return MainThread.get(() -> ((Toolbar) faq.findViewById(R.id.toolbar)).getTitle().toString());
	}

	/**
	 * The menu and list screens first select a row, then act on Continue.
	 */
	private static void choose(final FaqActivity faq, final String item) throws Exception {
		click(faq, item);
		click(faq, "Continue");
	}

	/**
	 * The title TextView sits directly in its HowToItemView, so its parent is the row.
	 */
	private static HowToItemView row(final FaqActivity faq, final String title) throws Exception {
		return MainThread.get(() -> (HowToItemView) text(faq, title).getParent());
	}

	/** The body of a mailto: e-mail intent. */
	private static String body(final Intent mail) {
		// Takes everything after "&body=" in the encoded part and decodes it, so body must be the
		// last parameter.
		return Uri.decode(mail.getData().getEncodedSchemeSpecificPart().split("&body=")[1]);
	}

	/** Sends the typed text from the feedback screen; returns the e-mail it starts for a result. */
	private static ShadowActivity.IntentForResult send(final FaqActivity faq, final String message) throws Exception {
		MainThread.run(() -> {
			final View send = faq.findViewById(R.id.send_button);
			// Send starts disabled and is enabled by typed text. The idle before the click lets
			// that happen.
			assertFalse(send.isEnabled());
			((EditText) faq.findViewById(R.id.user_input)).setText(message);
		});
		MainThread.idle();
		MainThread.run(() -> faq.findViewById(R.id.send_button).performClick());
		MainThread.idle();
		return shadowOf(faq).getNextStartedActivityForResult();
	}

	private static ClickableSpan link(final HowToItemView row) {
		final Spanned description = (Spanned) row.getDescriptionText();
		// Returns the first clickable span of the row's description, and throws if there is none.
		return description.getSpans(0, description.length(), ClickableSpan.class)[0];
	}

	@Test
	public void opensTheMenuAndTheHowToListExpandsItsRows() throws Exception {
		final FaqActivity faq = open(config(false, true));
		assertEquals(HELP, title(faq));
		assertNotNull(text(faq, PURCHASE));
		// Continue stays disabled until a menu item is picked.
		assertFalse(MainThread.get(() -> faq.findViewById(R.id.button_continue).isEnabled()));

		choose(faq, HOW_TO);
		assertEquals("How to", title(faq));
		final HowToItemView units = row(faq, "How do I change the units?");
		MainThread.run(units::performClick);
		MainThread.idle();
		assertTrue(units.isExpanded());

		// Recreation keeps each row's own expanded state: the opened row stays open and the other
		// stays closed.
		controller = MainThread.get(() -> controller.recreate());
		MainThread.idle();
		assertTrue(row(controller.get(), "How do I change the units?").isExpanded());
		assertFalse(row(controller.get(), "How is the BMI of a child worked out?").isExpanded());

		// Back returns to the menu, where the how-to item is still checked, so Continue is
		// enabled.
		MainThread.run(() -> controller.get().onBackPressed());
		MainThread.idle();
		assertEquals(HELP, title(controller.get()));
		assertTrue("the row still checked can continue", MainThread.get(() -> controller.get().findViewById(R.id.button_continue).isEnabled()));
	}

	@Test
	public void menuAndSkipFollowTheConfig() throws Exception {
		final FaqActivity faq = open(config(true, false));
		// A purchased user gets no purchase item. Without the help center, the feedback screen
		// hides Skip.
		assertNull(text(faq, PURCHASE));
		assertNotNull(text(faq, OTHER));
		choose(faq, OTHER);
		assertEquals("Your feedback", title(faq));
		assertFalse(MainThread.get(() -> shown(faq.findViewById(R.id.skip_button))));

		final FaqActivity withHelpCenter = open(config(false, true));
		choose(withHelpCenter, OTHER);
		// With the help center, Skip opens the configured help URL.
		click(withHelpCenter, "Skip");
		assertEquals(Uri.parse("https://example.com/help"), shadowOf(withHelpCenter).getNextStartedActivity().getData());
	}

	@Test
	public void feedbackTextIsMailedWithItsTicketAndTheFaqClosesOnReturn() throws Exception {
		final FaqActivity faq = open(config(false, true));
		choose(faq, OTHER);
		final ShadowActivity.IntentForResult mail = send(faq, "Please add a dark theme");
		// The mail is started for a result with request code 4069 and addressed to the support
		// address. Its body holds the app and origin tags, here [BMI][OTH], and ends with the
		// typed text.
		assertEquals(4069, mail.requestCode);
		assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
		assertTrue(mail.intent.getDataString().startsWith("mailto:support@example.com?subject="));
		final String body = body(mail.intent);
		assertTrue(body, body.contains("[BMI][OTH]") && body.endsWith("Please add a dark theme"));

		MainThread.run(() -> {
			// On return from the mail app the result arrives after onStart and before onResume.
			controller.pause().stop().restart();
			// The FAQ stays open until the result arrives. Even a canceled result closes it on
			// resume, with RESULT_OK.
			assertFalse(faq.isFinishing());
			shadowOf(faq).receiveResult(mail.intent, Activity.RESULT_CANCELED, null);
			controller.resume();
		});
		assertTrue(faq.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(faq).getResultCode());
		// The default of true means this check passes only if the extra is present and false.
		assertFalse(shadowOf(faq).getResultIntent().getBooleanExtra("KEY_FROM_REQUEST_FEATURE", true));
	}

	@Test
	public void eachOriginSendsItsTicketCode() throws Exception {
		// Each path into feedback tags the mail with its origin: HOTO from how-to, ISS from
		// issues, REQ from a feature request.
		final FaqActivity howTo = open(config(false, true));
		choose(howTo, HOW_TO);
		click(howTo, "Contact support");
		assertTrue(body(send(howTo, "a").intent).contains("[HOTO]"));

		final FaqActivity issues = open(config(false, true));
		choose(issues, ISSUES);
		assertEquals("Issues", title(issues));
		click(issues, "Contact support");
		assertNotNull(text(issues, "Describe the problem and we will answer by e-mail."));
		assertTrue(body(send(issues, "b").intent).contains("[ISS]"));

		final FaqActivity requests = open(config(false, true));
		choose(requests, FEATURE);
		click(requests, "Missing something else? Tell us");
		assertEquals("Your request", title(requests));
		assertTrue(body(send(requests, "c").intent).contains("[REQ]"));
	}

	@Test
	public void descriptionLinksFollowTheirRoutes() throws Exception {
		final FaqActivity faq = open(config(false, true));
		choose(faq, ISSUES);
		final HowToItemView result = row(faq, "The result looks wrong");
		MainThread.run(() -> {
			final Spanned description = (Spanned) result.getDescriptionText();
			final ClickableSpan[] links = description.getSpans(0, description.length(), ClickableSpan.class);
			// The issue row's description carries exactly one link, over "Tell us", and following
			// it opens the feedback screen.
			assertEquals(1, links.length);
			assertEquals("Tell us", description.subSequence(description.getSpanStart(links[0]), description.getSpanEnd(links[0])).toString());
			links[0].onClick(result);
		});
		MainThread.idle();
		assertNotNull(text(faq, "Describe the problem and we will answer by e-mail."));

		// Two backs leave the feedback and issues screens and return to the menu.
		MainThread.run(faq::onBackPressed);
		MainThread.idle();
		MainThread.run(faq::onBackPressed);
		MainThread.idle();
		choose(faq, HOW_TO);
		// The child-BMI row's link starts a mail at once and leaves the FAQ open. The units row's
		// link opens another screen, which brings the back stack to two entries.
		MainThread.run(() -> link(row(faq, "How is the BMI of a child worked out?")).onClick(result));
		MainThread.idle();
		final Intent mail = shadowOf(faq).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:"));
		assertFalse(faq.isFinishing());
		MainThread.run(() -> link(row(faq, "How do I change the units?")).onClick(result));
		MainThread.idle();
		assertEquals(2, (int) MainThread.get(() -> faq.getSupportFragmentManager().getBackStackEntryCount()));
	}

	@Test
	public void featureRequestClosesTheFaqWithItsResult() throws Exception {
		final FaqActivity faq = open(config(false, true));
		choose(faq, FEATURE);
		assertEquals("Request a feature", title(faq));
		// Send stays disabled until a feature is chosen. Sending then closes the FAQ with
		// RESULT_OK and the feature-request flag set.
		assertFalse(MainThread.get(() -> faq.findViewById(R.id.send_button).isEnabled()));
		click(faq, "Remind me to weigh myself");
		click(faq, "Send");
		assertTrue(faq.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(faq).getResultCode());
		assertTrue(shadowOf(faq).getResultIntent().getBooleanExtra("KEY_FROM_REQUEST_FEATURE", false));
	}

	@Test
	public void rateAndPurchaseItemsOpenTheirScreensAndTheirOutcomeClosesTheFaq() throws Exception {
		final FaqActivity rating = open(config(false, true));
		choose(rating, "Rate the app");
		// Rating opens RatingScreen for a result.
		assertEquals(RatingScreen.class.getName(), shadowOf(rating).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// After a store rating event the FAQ closes after a delay: still open at 400 ms, closed by
		// 600 ms.
		MainThread.run(() -> InteractionEvents.INSTANCE.post(StoreRatingEvent.INSTANCE));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(rating.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(rating.isFinishing());

		final FaqActivity buying = open(config(false, true));
		choose(buying, PURCHASE);
		final ShadowActivity.IntentForResult purchase = shadowOf(buying).getNextStartedActivityForResult();
		assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
		// A RESULT_OK carrying the purchased flag closes the FAQ at once.
		MainThread.run(() -> shadowOf(buying).receiveResult(purchase.intent, Activity.RESULT_OK, PURCHASED));
		assertTrue(buying.isFinishing());
	}
}
