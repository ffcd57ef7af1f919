/*
 * Checks the info screen reached from the calculator: navigation to InfoAppActivity and on to
 * InfoBmiActivity, the upgrade button before and after payment, and the interstitial shown on
 * leaving. The upgrade button is found by position, the third child of the InfoScreenView that
 * must be the last child of main_layout, so reordering those views breaks both helpers.
 * Interstitial display is observed only through ShadowLog lines under the AdMobInterstitialAdUnit
 * tag, matched exactly by shown.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.StandInPlayStore;
import com.zenrolio.foundation.android.debug.DebugMenu;
import com.zenrolio.foundation.android.mmappsinfo.InfoScreenView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import zenvetec.bmi.calculator.utils.AppInitializer;

public class InfoAppActivityTest extends AppTest {

	/**
	 * The cast fails if any other view is added to main_layout after the InfoScreenView.
	 */
	private static InfoScreenView infoView(InfoAppActivity activity) {
		final ViewGroup main = activity.findViewById(R.id.main_layout);
		return (InfoScreenView) main.getChildAt(main.getChildCount() - 1);
	}

	private static View upgradeButton(InfoAppActivity activity) {
		return infoView(activity).getChildAt(2);
	}

	@Test
	public void infoButtonOpensTheInfoScreenAndMoreInfoTheBmiPage() throws Exception {
		MainThread.run(() -> {
			final CalculatorActivity calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			calculator.findViewById(R.id.info_button).performClick();
			assertEquals(InfoAppActivity.class.getName(),
				shadowOf(calculator).getNextStartedActivity().getComponent().getClassName());

			final InfoAppActivity info = Robolectric.buildActivity(InfoAppActivity.class).setup().get();
			assertEquals(View.VISIBLE, upgradeButton(info).getVisibility());
			info.findViewById(R.id.moreInfoButton).performClick();
			assertEquals(InfoBmiActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

			final InfoBmiActivity page = Robolectric.buildActivity(InfoBmiActivity.class).setup().get();
			// The BMI page is a WebView loading a bundled asset rather than a remote page.
			assertEquals("file:///android_asset/info.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		});
	}

	@Test
	public void upgradeIsUnpaidUntilTheStoreIsPaidThenAdsStop() throws Exception {
		// Providers start and the looper idles before the first click, as in the in-house banner
		// test.
		MainThread.startProviders();
		final InfoAppActivity info = MainThread.get(() -> Robolectric.buildActivity(InfoAppActivity.class).setup().get());
		MainThread.idle();
		MainThread.run(() -> {
			// The first click finds the SKU unpaid, so the screen stays not upgraded and the
			// button stays visible.
			upgradeButton(info).performClick();
			assertFalse(info.isUpgraded());
			assertEquals(View.VISIBLE, upgradeButton(info).getVisibility());

			// After the payment the same click upgrades the screen and hides the button.
			StandInPlayStore.pay(AppInitializer.UPGRADE.getSku());
			upgradeButton(info).performClick();
			assertTrue(info.isUpgraded());
			assertEquals(View.GONE, upgradeButton(info).getVisibility());

			// Clearing the log first means the empty check covers only the new activity: once
			// upgraded, leaving the info screen logs nothing under the interstitial tag.
			ShadowLog.clear();
			final InfoAppActivity later = Robolectric.buildActivity(InfoAppActivity.class).setup().get();
			later.onBackPressed();
			assertTrue(ShadowLog.getLogsForTag("AdMobInterstitialAdUnit").isEmpty());
		});
	}

	@Test
	public void leavingTheInfoScreenShowsTheInterstitial() throws Exception {
		MainThread.run(() -> {
			final InfoAppActivity info = Robolectric.buildActivity(InfoAppActivity.class).setup().get();
			info.onBackPressed();
			assertTrue(info.isFinishing());
			assertTrue(shown("ca-app-pub-0000000000000000/0000000000"));
		});
	}

	@Test
	public void theDebugMenuSwitchesTheInterstitialToTestAds() throws Exception {
		MainThread.run(() -> {
			// The flag makes leaving the screen display an interstitial from a different ad unit
			// than the one checked in the previous test.
			DebugMenu.setTestInterstitialAds(true);
			Robolectric.buildActivity(InfoAppActivity.class).setup().get().onBackPressed();
			assertTrue(shown("ca-app-pub-3940256099942544/1033173712"));
		});
	}

	/**
	 * True when any line under the interstitial tag names this ad unit in exactly the "Displaying
	 * ad for AdMobInterstitial, " form.
	 */
	private static boolean shown(String adUnitId) {
		return ShadowLog.getLogsForTag("AdMobInterstitialAdUnit").stream()
			.anyMatch(log -> log.msg.equals("Displaying ad for AdMobInterstitial, " + adUnitId));
	}
}
