/*
 * Checks when the rating prompt may show, for both the simple and the timed policy. The tests
 * write launch counts and rating keys into the platform settings store and ask a freshly created
 * policy each time. RatingPreferences records shows, the user's choice and the rating given,
 * optionally under a scope name. The last test checks that the store type is read from a store
 * intent.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrolio.foundation.android.AndroidApplication;
import com.zenrolio.foundation.android.market.GooglePlayAppStore.GooglePlayStoreIntent;
import com.zenrolio.foundation.android.userinteraction.rating.RatingConfig;

import org.junit.Test;

import app.rating.RatingConfigProvider;
import app.rating.RatingPolicyFactoryKt;
import app.rating.RatingPreferences;
import app.rating.RatingUserChoice;
import settings.SettingsStore;
import store.purchase.StoreLinkBuilder;
import store.purchase.StoreType;

public class RatingPolicyTest extends AppTest {

	private static RatingConfig config() {
		return ((RatingConfigProvider) AndroidApplication.getInstance()).getRatingConfig();
	}

	private static void launches(int count) {
		// The policies read the launch count from this key, so each call sets the count the next
		// policy sees.
		AndroidApplication.getPlatform().putInt("LAUNCH_COUNT", count);
	}

	private static boolean simpleShows() {
		// Builds a new policy on each call, so its state reflects the settings as they are now.
		return RatingPolicyFactoryKt.createPolicy(config()).getState().getShouldShow();
	}

	private static boolean timedShows() {
		return RatingPolicyFactoryKt.createTimedPolicy(config()).getState().getShouldShow();
	}

	@Test
	public void simplePolicyWaitsForLaunchesAndStopsAfterAChoiceOrTheLastAttempt() throws Exception {
		MainThread.run(() -> {
			launches(1);
			assertFalse("never on the first launch", simpleShows());
			launches(4);
			assertFalse(simpleShows());
			launches(5);
			assertTrue("from the threshold launch", simpleShows());

			final RatingPreferences preferences = new RatingPreferences(null);
			preferences.markShown();
			assertEquals(1, preferences.getShowCount());
			// After one show at launch 5, the next show needs ten more launches: 14 is too early,
			// and 15 shows.
			launches(14);
			assertFalse("ten more launches after a show", simpleShows());
			launches(15);
			assertTrue(simpleShows());

			preferences.markShown();
			preferences.markShown();
			// Three shows in all use up the attempts, so even 100 launches show nothing.
			launches(100);
			assertFalse("three attempts at most", simpleShows());

			final RatingPreferences scoped = new RatingPreferences("other");
			// A scoped instance keeps its own count and choice, and the unscoped choice stays
			// NONE.
			assertEquals("a scope keeps its own count", 0, scoped.getShowCount());
			scoped.setUserChoice(RatingUserChoice.RATE_APP);
			assertEquals(RatingUserChoice.RATE_APP, new RatingPreferences("other").getUserChoice());
			assertEquals(RatingUserChoice.NONE, preferences.getUserChoice());
		});
	}

	@Test
	public void timedPolicyAsksAgainOnlyAfterAnUnconfirmedFiveOrALowRatingMuchLater() throws Exception {
		MainThread.startProviders();
		MainThread.run(() -> {
			launches(5);
			// The timed policy holds back until an activity has been started, even at launch 5.
			assertFalse("held back while no screen is started", timedShows());
			org.robolectric.Robolectric.buildActivity(CalculatorActivity.class).setup();
			launches(4);
			assertFalse(timedShows());
			launches(5);
			assertTrue("first prompt from the fifth launch", timedShows());

			final RatingPreferences preferences = new RatingPreferences(null);
			preferences.markShown();
			preferences.setRatingValue(5);
			final SettingsStore store = AndroidApplication.getPlatform();
			store.putLong("RATING_STORE_TIME", 60_000);
			// The show date is set 31 days back; the long literal keeps the product from
			// overflowing int, since 2,678,400,000 ms exceeds Integer.MAX_VALUE.
			store.putLong("RATING_SHOWN_DATE", System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
			launches(40);
			// A rating of 5 counts as confirmed only with enough time in the store: 60000 ms is
			// enough, 5000 ms is not, so the prompt comes back.
			assertFalse("a five with a minute in the store is confirmed", timedShows());
			store.putLong("RATING_STORE_TIME", 5_000);
			assertTrue("five seconds in the store is not", timedShows());

			preferences.setRatingValue(3);
			launches(34);
			// After a rating of 3, the prompt returns 30 launches on from the first prompt at 5:
			// 34 does not show, 35 does.
			assertFalse("a low rating waits 30 launches", timedShows());
			launches(35);
			assertTrue(timedShows());
		});
	}

	@Test
	public void theStoreIsToldFromTheStoreIntent() throws Exception {
		MainThread.run(() -> {
			// Both the config's store intent and a directly built Google Play intent map to
			// StoreType.GOOGLE.
			assertEquals(StoreType.GOOGLE, StoreLinkBuilder.Companion.fromIntent(config().getStoreIntent()));
			assertEquals(StoreType.GOOGLE, StoreLinkBuilder.Companion.fromIntent(new GooglePlayStoreIntent(AndroidApplication.getInstance())));
		});
	}
}
