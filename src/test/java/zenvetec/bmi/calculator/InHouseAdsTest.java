/*
 * Checks that the in-house banner variants shown in a CalculatorActivity start the right activity,
 * buy the upgrade and log the expected analytics, and that the app selector picks which app to
 * promote. The first test starts the lifecycle and startup providers and lets the main looper idle
 * before making banners, then routes every logged AnalyticsEvent into a list. All banners in that
 * test share one InHouseBannerSettings, so the promoted flag set by one onShow can be read back at
 * once. The second test arranges the package manager and the settings so that only DIARY is still
 * neither installed nor promoted.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.android.billingclient.api.StandInPlayStore;
import com.zenrolio.foundation.advertising.inhouse.InHouseApp;
import com.zenrolio.foundation.advertising.inhouse.InHouseAppSelector;
import com.zenrolio.foundation.advertising.inhouse.InHouseBannerSettings;
import com.zenrolio.foundation.advertising.inhouse.InHouseSettings;
import com.zenrolio.foundation.advertising.inhouse.variant.CrossPromoBanner;
import com.zenrolio.foundation.advertising.inhouse.variant.RemoveAdsBanner;
import com.zenrolio.foundation.advertising.inhouse.variant.SubscriptionBanner;
import com.zenrolio.foundation.android.AndroidApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

import adconfig.InHouseAdConfiguration;
import app.events.AnalyticsEvent;
import app.events.EventParameter;
import app.events.NamedEvent;
import inhouseconfig.UpgradeBannerConfiguration;
import runtime.RuntimeEnvironment;
import zenvetec.bmi.calculator.utils.AppInitializer;

public class InHouseAdsTest extends AppTest {

	/**
	 * Configuration shared by the remove-ads and subscription banners and by the selector: it
	 * returns resource ids for the upgrade banner's drawables and colors and the subscription
	 * style, and answers false to shouldDelayBeforeLoading.
	 */
	private static final InHouseAdConfiguration UPGRADE_BANNER = new InHouseAdConfiguration() {
		@Override
		public UpgradeBannerConfiguration getUpgradeBannerConfiguration() {
			return new UpgradeBannerConfiguration(R.drawable.in_house_background, R.drawable.in_house_upgrade_icon,
				R.color.in_house_text, R.color.in_house_button, R.color.in_house_button_text);
		}

		@Override
		public int getSubscriptionBannerStyle() {
			return R.style.InHouseSubscriptionBannerStyle;
		}

		@Override
		public boolean shouldDelayBeforeLoading() {
			return false;
		}
	};

	@Test
	public void theBannersOpenTheStoreOrStartTheUpgradeAndLogWhatTheyShow() throws Exception {
		// The providers are started and the looper idled before any banner exists, so queued
		// start-up work has run first; the activity is built through MainThread.get so any
		// exception returns to the test thread.
		MainThread.startProviders();
		final CalculatorActivity activity = MainThread.get(() -> Robolectric.buildActivity(CalculatorActivity.class).setup().get());
		MainThread.idle();
		MainThread.run(() -> {
			final List<AnalyticsEvent> events = new ArrayList<>();
			// From here on every event goes into events; the final check keeps only names starting
			// with InHouse, so other events cannot upset the expected order.
			RuntimeEnvironment.setLogger(events::add);
			final InHouseSettings settings = new InHouseBannerSettings(AndroidApplication.getPlatform());
			final FrameLayout parent = new FrameLayout(activity);

			final CrossPromoBanner crossPromo = new CrossPromoBanner(activity, InHouseApp.SUDOKU, settings);
			final View crossPromoView = crossPromo.createView(parent, v -> crossPromo.onClick());
			crossPromo.onShow();
			// onShow marks SUDOKU's cross-promotion app as promoted in the shared settings; the
			// selector test relies on this same flag.
			assertTrue(settings.getAppWasPromoted(InHouseApp.SUDOKU.crossPromotionApp));
			crossPromoView.findViewById(R.id.in_house_install_button).performClick();
			// The install click starts an activity whose data URI carries the package id and a
			// utm_source; getNextStartedActivity also takes that intent off the queue.
			final Uri store = shadowOf(activity).getNextStartedActivity().getData();
			assertEquals("zenvetec.sudoku", store.getQueryParameter("id"));
			assertEquals("InHouseAds", store.getQueryParameter("utm_source"));

			final RemoveAdsBanner removeAds = new RemoveAdsBanner(activity, settings, UPGRADE_BANNER);
			final View removeAdsView = removeAds.createView(parent, v -> removeAds.onClick());
			removeAds.onShow();
			// Before any payment the remove-ads click still logs an upgrade click but leaves the
			// activity not upgraded.
			removeAdsView.performClick();
			assertFalse(activity.isUpgraded());

			final SubscriptionBanner subscription = new SubscriptionBanner(activity, UPGRADE_BANNER);
			// The subscribe button logs its own click; StandInPlayStore.pay then makes the upgrade
			// SKU paid, so the second remove-ads click leaves isUpgraded true.
			subscription.createView(parent, v -> subscription.onClick()).findViewById(R.id.in_house_remove_ads_button).performClick();
			StandInPlayStore.pay(AppInitializer.UPGRADE.getSku());
			removeAdsView.performClick();
			assertTrue(activity.isUpgraded());

			// Order traced: cross-promo display and click, remove-ads display and click, subscribe
			// click, second remove-ads click; onShow was never called on the subscription banner,
			// so it logs no display.
			assertEquals(List.of(
				new NamedEvent("InHouseAdsDisplay", EventParameter.ofString("app", "Sudoku")),
				new NamedEvent("InHouseAdsClick", EventParameter.ofString("app", "Sudoku")),
				new NamedEvent("InHouseAdsUpgradeDisplay"),
				new NamedEvent("InHouseAdsUpgradeClick"),
				new NamedEvent("InHouseAdsSubscribeClick"),
				new NamedEvent("InHouseAdsUpgradeClick")),
				events.stream().filter(event -> event.getName().startsWith("InHouse")).collect(Collectors.toList()));
		});
	}

	@Test
	public void theSelectorSkipsInstalledAndPromotedAppsThenStartsOver() throws Exception {
		MainThread.run(() -> {
			final CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final InHouseSettings settings = new InHouseBannerSettings(AndroidApplication.getPlatform());
			for (InHouseApp app : InHouseApp.values()) {
				if (app == InHouseApp.DIARY) {
					continue;
				}
				// Even ordinals are installed as packages and odd ones marked promoted, so each
				// app other than DIARY is ruled out one way or the other.
				if (app.ordinal() % 2 == 0) {
					final PackageInfo installed = new PackageInfo();
					installed.packageName = app.crossPromotionApp.value;
					shadowOf(activity.getPackageManager()).installPackage(installed);
				} else {
					settings.setAppWasPromoted(app.crossPromotionApp);
				}
			}
			assertEquals(InHouseApp.DIARY, InHouseAppSelector.selectAppToPromote(activity, UPGRADE_BANNER, settings));

			settings.setAppWasPromoted(InHouseApp.DIARY.crossPromotionApp);
			// With DIARY promoted too nothing is left, so the selector returns null; DIARY's flag
			// reading false afterwards shows the exhausted round has been cleared for a new one.
			assertNull(InHouseAppSelector.selectAppToPromote(activity, UPGRADE_BANNER, settings));
			assertFalse(settings.getAppWasPromoted(InHouseApp.DIARY.crossPromotionApp));
		});
	}
}
