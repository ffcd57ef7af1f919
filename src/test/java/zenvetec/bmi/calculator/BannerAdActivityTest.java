/*
 * Checks the banner slot of ExampleBannerActivity in two cases. In the first, the in-house banner
 * fills the slot until buying the upgrade empties and hides it, and an activity built afterwards
 * keeps it hidden. In the second, every in-house app is marked as promoted, so an AdMob AdView
 * fills the slot, is at least as tall as its ad size in pixels and follows the activity's pause,
 * resume and destroy. Both tests go through start(), which polls until the slot has a child, and
 * container(), which finds the slot in the layout.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.StandInPlayStore;
import com.google.android.gms.ads.AdView;
import com.zenrolio.foundation.advertising.inhouse.InHouseApp;
import com.zenrolio.foundation.advertising.inhouse.InHouseBannerSettings;
import com.zenrolio.foundation.android.AndroidApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import store.purchase.PurchaseManager;
import zenvetec.bmi.calculator.utils.AppInitializer;

public class BannerAdActivityTest extends AppTest {

	/**
	 * Takes the first child of android.R.id.content as the layout root and its second child (index
	 * 1) as the banner container; if the layout reorders these, each lookup returns the wrong view
	 * or fails the cast.
	 */
	static ViewGroup container(ExampleBannerActivity activity) {
		final ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) root.getChildAt(1);
	}

	/**
	 * Checks up to 300 times, sleeping 10 ms and idling the main thread between checks, so it
	 * gives up after roughly 3 seconds without failing; the caller's next assertion then reports
	 * the problem.
	 */
	static void waitFor(MainThread.Check check) throws Exception {
		for (int i = 0; i < 300 && !MainThread.get(check::holds); i++) {
			Thread.sleep(10);
			MainThread.idle();
		}
	}

	private static ActivityController<ExampleBannerActivity> start() throws Exception {
		MainThread.startProviders();
		final ActivityController<ExampleBannerActivity> controller =
			MainThread.get(() -> Robolectric.buildActivity(ExampleBannerActivity.class).setup());
		// Any child in the container ends the wait, so either kind of banner counts as loaded.
		waitFor(() -> container(controller.get()).getChildCount() > 0);
		return controller;
	}

	@Test
	public void afterConsentTheInHouseBannerComesFirstAndAnUpgradeTakesItAway() throws Exception {
		final ActivityController<ExampleBannerActivity> controller = start();
		final ExampleBannerActivity activity = controller.get();
		MainThread.run(() -> {
			assertEquals(View.VISIBLE, container(activity).getVisibility());
			final TextView title = container(activity).findViewById(R.id.in_house_title);
			assertTrue(title.getText().length() > 0);

			StandInPlayStore.pay(AppInitializer.UPGRADE.getSku());
			// The assertions right after purchase() expect the banner gone within the same block,
			// with no idling in between; the SKU is paid for in the store beforehand.
			PurchaseManager.requireInstance().purchase(activity, AppInitializer.UPGRADE);
			assertEquals(0, container(activity).getChildCount());
			assertEquals(View.GONE, container(activity).getVisibility());
		});
		// A second activity built after the upgrade must start with the slot hidden; the 200 ms
		// sleep and idle let pending work run before the check.
		final ExampleBannerActivity later = MainThread.get(() -> Robolectric.buildActivity(ExampleBannerActivity.class).setup().get());
		Thread.sleep(200);
		MainThread.idle();
		MainThread.run(() -> assertEquals(View.GONE, container(later).getVisibility()));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void withNothingToPromoteTheAdMobBannerShowsAndFollowsTheScreen() throws Exception {
		// With every InHouseApp marked as promoted, nothing in-house is left to show, which is the
		// case where the AdMob banner is expected.
		final InHouseBannerSettings settings = new InHouseBannerSettings(AndroidApplication.getPlatform());
		for (InHouseApp app : InHouseApp.values()) {
			settings.setAppWasPromoted(app.crossPromotionApp);
		}
		final ActivityController<ExampleBannerActivity> controller = start();
		MainThread.run(() -> {
			final AdView adView = (AdView) ((ViewGroup) container(controller.get()).getChildAt(0));
			assertEquals(ExampleBannerActivity.BANNER_AD_UNIT_ID, adView.getAdUnitId());
			assertEquals(1, adView.getChildCount());
			final float density = controller.get().getResources().getDisplayMetrics().density;
			// Under xxhdpi the density is 3, so an ad h dp tall needs a container of at least
			// round(h × 3) px.
			assertTrue(container(controller.get()).getHeight() >= Math.round(adView.getAdSize().getHeight() * density));
			controller.pause();
			assertTrue(adView.isPaused());
			controller.resume();
			assertFalse(adView.isPaused());
			// After destroy the AdView is expected to have no children left.
			controller.pause().stop().destroy();
			assertEquals(0, adView.getChildCount());
		});
	}
}
