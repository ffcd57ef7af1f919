/*
 * Tests the full-screen ad units: the rewarded unit, the legacy InterstitialAds singleton, the
 * app-open manager and the custom event interstitial that the SDK loads by class name. In each
 * test, listeners append event names to a list, and one assertion then checks both which callbacks
 * fired and their order. The app-open test moves the activity to the background and back to
 * trigger ads. It reads displays and requests from the analytics events that RuntimeEnvironment's
 * logger collects.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zenrolio.foundation.advertising.admob.AdMobInterstitialAdUnit;
import com.zenrolio.foundation.advertising.admob.AdMobRewardedAdUnit;
import com.zenrolio.foundation.advertising.admob.appopen.AppOpenAdManager;
import com.zenrolio.foundation.advertising.provider.InterstitialAds;
import com.zenrolio.foundation.advertising.provider.content.AdError;
import com.zenrolio.foundation.advertising.provider.content.AdUnitListener;
import com.zenrolio.foundation.advertising.provider.content.ContentAdUnit;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import actions.AppActions;
import app.events.AnalyticsEvent;
import runtime.RuntimeEnvironment;

public class FullScreenAdsTest extends AppTest {

	@Test
	public void theRewardedUnitLoadsShowsAndReportsTheReward() throws Exception {
		MainThread.run(() -> {
			final CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final List<String> events = new ArrayList<>();
			final AdUnitListener listener = new AdUnitListener() {
				public void onLoad(ContentAdUnit adUnit) { events.add("load"); }
				public void onDisplay(ContentAdUnit adUnit) { events.add("display"); }
				public void onDismiss(ContentAdUnit adUnit) { events.add("dismiss"); }
				public void onError(ContentAdUnit adUnit, AdError error) { events.add(error.name()); }
				public void onUserEarnedReward(ContentAdUnit adUnit) { events.add("reward"); }
			};
			final AdMobRewardedAdUnit rewarded = new AdMobRewardedAdUnit(activity, "ca-app-pub-1/4");
			rewarded.setAdUnitListener(listener);
			rewarded.loadAd();
			// The load completes within loadAd here, so isAdLoaded is true at once.
			assertTrue(rewarded.isAdLoaded());
			rewarded.showAd();
			// With an empty unit id nothing loads, and onError reports NO_FILL.
			final AdMobRewardedAdUnit missing = new AdMobRewardedAdUnit(activity, "");
			missing.setAdUnitListener(listener);
			missing.loadAd();
			assertFalse(missing.isAdLoaded());
			// The loaded unit produces load, display, reward and dismiss, in that order, before
			// the empty unit's NO_FILL.
			assertEquals(List.of("load", "display", "reward", "dismiss", "NO_FILL"), events);
		});
	}

	@Test
	public void theLegacyInterstitialApiShowsALoadedAdAndReloadsAfterIt() throws Exception {
		MainThread.run(() -> {
			final CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final List<String> events = new ArrayList<>();
			final InterstitialAds.OnAdShowListener listener = new InterstitialAds.OnAdShowListener() {
				public void onDisplay() { events.add("display"); }
				public void onDismiss() { events.add("dismiss"); }
				public void onError(String error) { events.add(error); }
			};
			// initialize replaces the unit that getInstance returns.
			InterstitialAds.initialize(new AdMobInterstitialAdUnit(activity, "ca-app-pub-1/6"));
			InterstitialAds.getInstance().showAd(listener);
			// The second show displays again because the unit reloads after a dismiss.
			InterstitialAds.getInstance().showAd(listener);
			InterstitialAds.initialize(new AdMobInterstitialAdUnit(activity, ""));
			// The empty-id unit never loads, so showing it reports an error message instead of
			// displaying.
			InterstitialAds.getInstance().showAd(listener);
			assertEquals(List.of("display", "dismiss", "display", "dismiss", "Ad is not loaded yet"), events);
		});
	}

	/**
	 * Counts the app-open displays among the collected events.
	 */
	private static long displays(List<AnalyticsEvent> events) {
		return events.stream().filter(event -> event.getName().equals("AppOpenAdsDisplay")).count();
	}

	/**
	 * Destroys the current activity and lets a second pass so the app counts as backgrounded. It
	 * then builds a new activity, which is a return to the foreground.
	 */
	private static ActivityController<AppOpenTestActivity> backgroundAndReturn(ActivityController<AppOpenTestActivity> controller) throws Exception {
		MainThread.run(() -> controller.pause().stop().destroy());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final ActivityController<AppOpenTestActivity> next = MainThread.get(() -> Robolectric.buildActivity(AppOpenTestActivity.class).setup());
		MainThread.idle();
		return next;
	}

	@Test
	public void appOpenAdsShowOnReturnSkipAfterTheStoreAndReloadWhenStale() throws Exception {
		MainThread.startProviders();
		final List<AnalyticsEvent> events = new ArrayList<>();
		ActivityController<AppOpenTestActivity> controller = MainThread.get(() -> {
			// The logger and the app-open manager are set up before the first activity is built,
			// so the first launch is already covered.
			RuntimeEnvironment.setLogger(events::add);
			AppOpenAdManager.startAds("ca-app-pub-1/5");
			return Robolectric.buildActivity(AppOpenTestActivity.class).setup();
		});
		MainThread.idle();
		assertEquals(1, displays(events));

		// The return that follows a GoToAppStore action shows no ad, and the return after it shows
		// one again.
		MainThread.run(() -> AppActions.track(AppActions.Action.GoToAppStore));
		controller = backgroundAndReturn(controller);
		assertEquals(1, displays(events));
		controller = backgroundAndReturn(controller);
		assertEquals(2, displays(events));

		final Field loadTime = AppOpenAdManager.class.getDeclaredField("loadTime");
		loadTime.setAccessible(true);
		// Sets the static loadTime to 4 h plus 1 ms ago, which is 14,400,001 ms. On the next
		// return the ad is treated as stale: it is not shown and one new request is made.
		loadTime.set(null, System.currentTimeMillis() - 4 * 60 * 60 * 1000 - 1);
		final long requests = events.stream().filter(event -> event.getName().equals("AppOpenAdsRequest")).count();
		controller = backgroundAndReturn(controller);
		assertEquals(2, displays(events));
		assertEquals(requests + 1, events.stream().filter(event -> event.getName().equals("AppOpenAdsRequest")).count());

		// After stopAds, later returns show nothing.
		MainThread.run(AppOpenAdManager::stopAds);
		controller = backgroundAndReturn(controller);
		assertEquals(2, displays(events));
	}

	@Test
	public void aCustomEventInterstitialLoadsTheUnitIdFromItsServerParameters() throws Exception {
		MainThread.run(() -> {
			final CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final List<String> events = new ArrayList<>();
			final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
				public void onAdLoaded() { events.add("loaded"); }
				public void onAdFailedToLoad(com.google.android.gms.ads.AdError error) { events.add(error.getMessage()); }
				public void onAdOpened() { events.add("opened"); }
				public void onAdClicked() { events.add("clicked"); }
				public void onAdClosed() { events.add("closed"); }
			};
			// The SDK creates a custom event by the class name in its mediation settings.
			final Class<?> custom = Class.forName("com.zenrolio.foundation.advertising.admob.AdmobCustomInterstitialAdapter");
			final CustomEventInterstitial event = (CustomEventInterstitial) custom.getDeclaredConstructor().newInstance();
			// An empty id fails to load with "Id is null or empty", and the show that follows adds
			// no event.
			event.requestInterstitialAd(activity, listener, "{\"id\": \"\"}", null, null);
			event.showInterstitial();
			// A valid id loads, and showing it opens and then closes the ad.
			event.requestInterstitialAd(activity, listener, "{\"id\": \"ca-app-pub-1/8\"}", null, null);
			event.showInterstitial();
			event.onDestroy();
			// After onDestroy, showing adds no further events.
			event.showInterstitial();
			assertEquals(List.of("Id is null or empty", "loaded", "opened", "closed"), events);
		});
	}
}
