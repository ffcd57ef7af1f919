/*
 * Opens DebugMenuFragment inside Start.FragmentHost and drives its preferences the way a user
 * would: toggling switches, picking a locale, bumping the session counter and opening the event
 * list. byTitle finds items by their visible title through nested groups. menu reads the fragment
 * from the list container of whichever host a test builds.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;

import com.zenrolio.foundation.android.AndroidApplication;
import com.zenrolio.foundation.android.debug.DebugMenu;
import com.zenrolio.foundation.android.debug.DebugMenuFragment;
import com.zenrolio.foundation.android.debug.MenuItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.events.AnalyticsEvent;
import app.events.EventParameter;
import app.events.NamedEvent;
import app.events.NoRedistributionEvents;
import session.SessionManager;
import ui.listing.ComponentListFragment;

public class DebugMenuFragmentTest extends AppTest {

	/**
	 * The intent extra names the fragment class the host places in its list container.
	 */
	private static Start.FragmentHost host() {
		return Robolectric.buildActivity(Start.FragmentHost.class,
			new Intent().putExtra("fragment", DebugMenuFragment.class.getName())).setup().get();
	}

	private static DebugMenuFragment menu(FragmentActivity host) {
		return (DebugMenuFragment) host.getSupportFragmentManager().findFragmentById(R.id.listFragmentContainer);
	}

	/**
	 * Searches depth-first in preference order, descending into nested groups, and returns the
	 * first preference whose title matches, or null. contentEquals compares the CharSequence title
	 * by content.
	 */
	private static Preference byTitle(PreferenceGroup group, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			final Preference preference = group.getPreference(i);
			if (title.contentEquals(preference.getTitle())) {
				return preference;
			}
			if (preference instanceof PreferenceGroup && byTitle((PreferenceGroup) preference, title) != null) {
				return byTitle((PreferenceGroup) preference, title);
			}
		}
		return null;
	}

	@Test
	public void theMenuListsTheItemsAndItsSwitchesSetTheStoredValues() throws Exception {
		// Set before the menu is built so the native-ads switch starts checked. The loop's click
		// then turns it off, which the last assertion checks.
		DebugMenu.setTestNativeAds(true);
		MainThread.run(() -> {
			final DebugMenuFragment menu = menu(host());
			// The Ads category starts fully collapsed, while Logging shows some of its children at
			// once.
			assertEquals(0, ((PreferenceCategory) byTitle(menu.getPreferenceScreen(), "Ads")).getInitialExpandedChildrenCount());
			assertNotEquals(0, ((PreferenceCategory) byTitle(menu.getPreferenceScreen(), "Logging")).getInitialExpandedChildrenCount());

			// LinkedHashMap keeps the checking order. Each key is a switch's preference key,
			// paired with the getter for the value it stores.
			final Map<String, BooleanSupplier> switches = new LinkedHashMap<>();
			switches.put("DEBUG_MENU_TEST_BANNER_ADS", DebugMenu::isTestBannerAds);
			switches.put("DEBUG_MENU_TEST_INTERSTITIAL_ADS", DebugMenu::isTestInterstitialAds);
			switches.put("DEBUG_MENU_TEST_REWARDED_ADS", DebugMenu::isTestRewardedAds);
			switches.put("DEBUG_MENU_TEST_NATIVE_ADS", DebugMenu::isTestNativeAds);
			switches.put("DEBUG_MENU_TEST_APPOPEN_ADS", DebugMenu::isTestAppOpenAds);
			switches.put("PREF_DEBUG_MENU_STARTUP_TOAST", DebugMenu::isStartupToastEnabled);
			switches.put("PREF_DEBUG_MENU_STARTUP_ADS", DebugMenu::isAdsStackStartupToastEnabled);
			switches.put("PREF_DEBUG_MENU_EVENTS_TOAST", DebugMenu::isEventsToastEnabled);
			for (Map.Entry<String, BooleanSupplier> entry : switches.entrySet()) {
				final SwitchPreferenceCompat item = menu.findPreference(entry.getKey());
				final boolean before = entry.getValue().getAsBoolean();
				assertEquals(entry.getKey(), before, item.isChecked());
				// A click must flip the stored value that the getter reads.
				item.performClick();
				assertEquals(entry.getKey(), !before, entry.getValue().getAsBoolean());
			}
			assertFalse(DebugMenu.isTestNativeAds());
		});
	}

	/**
	 * Clicks "Override locale" and returns the list from the dialog that click opens, found as the
	 * latest dialog.
	 */
	private static ListView openLocales(DebugMenuFragment menu) {
		byTitle(menu.getPreferenceScreen(), "Override locale").performClick();
		return ShadowDialog.getLatestDialog().findViewById(R.id.listView);
	}

	@Test
	public void textItemsOverrideTheLocaleAndCountSessions() throws Exception {
		MainThread.run(() -> {
			final Start.FragmentHost host = host();
			final DebugMenuFragment menu = menu(host);
			final ListView locales = openLocales(menu);
			final Dialog dialog = ShadowDialog.getLatestDialog();
			// Position 42 is expected to give zh-TW. Choosing closes the dialog, and a host built
			// afterwards picks up the override.
			locales.performItemClick(null, 42, 42);
			assertFalse(dialog.isShowing());
			assertEquals("zh-TW", host().getResources().getConfiguration().getLocales().get(0).toLanguageTag());

			final ListView again = openLocales(menu);
			((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxRestartActivity)).setChecked(true);
			// With the restart box checked, the choice also starts CalculatorActivity again with
			// FLAG_ACTIVITY_CLEAR_TOP. Position 8 is expected to give German.
			again.performItemClick(null, 8, 8);
			// The tapped choice lets the restart through the start guard, into the chosen locale.
			final Intent restart = shadowOf(host).getNextStartedActivity();
			assertEquals(CalculatorActivity.class.getName(), restart.getComponent().getClassName());
			assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertEquals("de", Robolectric.buildActivity(CalculatorActivity.class, restart).setup().get()
				.getResources().getConfiguration().getLocales().get(0).getLanguage());

			// The app's ad manager is the SessionManager holding the count. Each click adds one
			// and rewrites the item's summary.
			final SessionManager sessions = (SessionManager) AndroidApplication.getInstance().getAdManager();
			final int count = sessions.getSessionCount();
			final Preference counter = byTitle(menu.getPreferenceScreen(), "Increment session counter");
			counter.performClick();
			assertEquals(count + 1, sessions.getSessionCount());
			assertEquals("Current session count: " + (count + 1), counter.getSummary());
		});
	}

	/**
	 * Reads every row of the list adapter as a string, in adapter order.
	 */
	private static List<String> shown(ComponentListFragment list) {
		final List<String> texts = new ArrayList<>();
		final ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add((String) adapter.getItem(i));
		}
		return texts;
	}

	@Test
	public void theEventsItemOpensTheLoggedEventsFilteredByTheBoxes() throws Exception {
		// Three kinds of event are logged before the list opens: a plain one, a named one and a
		// NoRedistributionEvents one, which is shown with its parameter.
		AndroidApplication.getLogger().logEvent(new AnalyticsEvent("Plain"));
		AndroidApplication.getLogger().logEvent(new NamedEvent("Named"));
		AndroidApplication.getLogger().logEvent(new NoRedistributionEvents("Kept", EventParameter.ofInteger("n", 1)));
		MainThread.run(() -> {
			final FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			// Running every Text item of the logging category against a plain FragmentActivity
			// must add no fragment there.
			for (MenuItem item : DebugMenu.INSTANCE.getMenuItemsByCategory().get(DebugMenu.loggingCategory)) {
				if (item instanceof MenuItem.Text) {
					((MenuItem.Text) item).getClickListener().onClick(other, new Preference(other));
				}
			}
			assertTrue(other.getSupportFragmentManager().getFragments().isEmpty());

			final Start.FragmentHost host = host();
			byTitle(menu(host).getPreferenceScreen(), "Show session events").performClick();
			// The click only queues a fragment transaction. Running it now lets findFragmentById
			// see the ComponentListFragment that replaced the menu in its container.
			host.getSupportFragmentManager().executePendingTransactions();
			final ComponentListFragment list = (ComponentListFragment) host.getSupportFragmentManager().findFragmentById(R.id.listFragmentContainer);
			final List<String> all = shown(list);
			assertTrue(all.containsAll(List.of("Plain", "Named", "Kept [{n: 1}]")));

			((CheckBox) list.requireView().findViewById(R.id.includeNamed)).setChecked(false);
			// Clearing includeNamed hides only the named event.
			assertFalse(shown(list).contains("Named"));
			assertTrue(shown(list).containsAll(List.of("Plain", "Kept [{n: 1}]")));
			((CheckBox) list.requireView().findViewById(R.id.includeNoRedistribution)).setChecked(false);
			// Clearing includeNoRedistribution then hides the kept event as well, and the plain
			// one stays.
			assertTrue(shown(list).contains("Plain"));
			assertFalse(shown(list).contains("Kept [{n: 1}]"));
		});
	}
}
