/*
 * Exercises the interstitial and native dispatchers and a bare InterstitialAdUnit on the
 * Robolectric main looper. A Recorder is both the show listener and the diagnostics sink, so one
 * list checks the order of prepare, showing, display and dismiss across both roles.
 * RuntimeEnvironment's logger captures the analytics events. Dispatchers get their units from a
 * two-supplier factory. The main looper is idled between steps so that scheduled loads, reloads
 * and timeouts run.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.graphics.Color;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenrolio.foundation.advertising.admob.interstitial.AdMobInterstitialAdConfiguration;
import com.zenrolio.foundation.advertising.admob.nativead.AdMobNativeAdConfiguration;
import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;
import com.zenrolio.foundation.advertising.provider.content.AdError;
import com.zenrolio.foundation.advertising.provider.content.AdInfo;
import com.zenrolio.foundation.advertising.provider.content.AdUnitListener;
import com.zenrolio.foundation.advertising.provider.content.ContentAdUnit;
import com.zenrolio.foundation.advertising.provider.content.ContentAdUnitFactory;
import com.zenrolio.foundation.advertising.provider.content.InterstitialAdUnit;
import com.zenrolio.foundation.advertising.provider.content.INativeAdViewWrapper;
import com.zenrolio.foundation.advertising.provider.content.InterstitialAdsDispatcher;
import com.zenrolio.foundation.advertising.provider.content.LoggingInterstitialAdShowListener;
import com.zenrolio.foundation.advertising.provider.content.NativeAdInfo;
import com.zenrolio.foundation.advertising.provider.content.NativeAdUnit;
import com.zenrolio.foundation.advertising.provider.content.NativeAdsDispatcher;
import com.zenrolio.foundation.advertising.provider.content.OnAdShowListener;
import com.zenrolio.foundation.android.advertising.provider.WeakAdExecutionContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.events.AnalyticsEvent;
import app.platform.HandlerDispatcher;
import logging.LoggerFactory;
import runtime.RuntimeEnvironment;

public class ContentAdsDispatchTest extends AppTest {

	/**
	 * Appends every callback to one list in arrival order. Errors are stored as the bare reason
	 * and provider failures as "failed" plus the description. shown keeps the info of the latest
	 * display so a test can reach the ad unit behind it.
	 */
	static final class Recorder implements OnAdShowListener, IAdDiagnostics {
		final List<String> events = new ArrayList<>();
		AdInfo shown;
		public void onDisplay(AdInfo info) { events.add("display"); shown = info; }
		public void onDismiss(AdInfo info) { events.add("dismiss"); }
		public void onError(String reason, AdInfo info) { events.add(reason); }
		public void beginPreparingAd(AdType type) { events.add("prepare " + type); }
		public void setAdProviderFailedStatus(AdType type, String headline, String description) { events.add("failed " + description); }
		public void setCurrentlyDisplayingAd(AdType type, String headline, String description) { events.add("showing " + type); }
	}

	/**
	 * Adapts two suppliers to the factory: create gives the normal unit and createStatic the
	 * default one. The fallback test gives createStatic a working ad id while create's id is
	 * empty.
	 */
	static <T extends com.zenrolio.foundation.advertising.provider.content.ContentAdUnit> ContentAdUnitFactory<T> factory(
			java.util.function.Supplier<T> create, java.util.function.Supplier<T> createStatic) {
		return new ContentAdUnitFactory<T>() {
			public T create() { return create.get(); }
			public T createStatic() { return createStatic.get(); }
		};
	}

	@Test
	public void theInterstitialDispatcherShowsTheConfiguredAdLogsItsLoadTimeAndReloads() throws Exception {
		final List<AnalyticsEvent> logged = new ArrayList<>();
		final Recorder recorder = new Recorder();
		// The one-element array lets the lambda hand the dispatcher to the steps that run after
		// the first main-thread block.
		final InterstitialAdsDispatcher[] dispatcherHolder = new InterstitialAdsDispatcher[1];
		MainThread.run(() -> {
			RuntimeEnvironment.setLogger(logged::add);
			final Activity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final HandlerDispatcher scheduler = new HandlerDispatcher(Looper.getMainLooper(), Looper.myQueue());
			final AdMobInterstitialAdConfiguration configuration = new AdMobInterstitialAdConfiguration("ca-app-pub-1/7", false);
			final InterstitialAdsDispatcher dispatcher = dispatcherHolder[0] = new InterstitialAdsDispatcher(factory(
					() -> configuration.createAdUnit(activity, new WeakAdExecutionContext(scheduler), new bidding.InterstitialBidCoordinator() {}),
					() -> null), scheduler, recorder);
			// The recorder asks first. The logging listener's show that follows is expected to
			// fail with "Ad is not loaded yet", as the first logged lines show.
			dispatcher.start();
			dispatcher.showAd(recorder);
			dispatcher.showAd(new LoggingInterstitialAdShowListener("Info"));
		});
		// Idling lets the load finish, so the recorder's show displays and dismisses, and the
		// dispatcher then prepares the next ad.
		MainThread.idle();
		final InterstitialAdsDispatcher next = dispatcherHolder[0];
		// This show takes the reloaded ad. Only the logging listener sees its display and dismiss,
		// while the recorder gets just the diagnostics "showing" and the next "prepare".
		MainThread.run(() -> next.showAd(new LoggingInterstitialAdShowListener("Info")));
		MainThread.idle();
		assertEquals(List.of("prepare INTERSTITIAL", "showing INTERSTITIAL", "display", "dismiss", "prepare INTERSTITIAL",
				"showing INTERSTITIAL", "prepare INTERSTITIAL"), recorder.events);
		// Only events with a Context entry come from the logging listener. Each is cut at its
		// first '[' so the comparison covers just the bracketed parameters.
		assertEquals(List.of("[{Status: Start}, {Context: Info}]", "[{Status: Failed}, {Context: Ad is not loaded yet}]",
				"[{Provider: null}, {Status: Failed}, {Context: Info}, {Expired: false}]", "[{Status: Start}, {Context: Info}]",
				"[{Status: Displayed}, {Context: Info}]",
				"[{Provider: AdMobInterstitial, ca-app-pub-1/7}, {Status: Displayed}, {Context: Info}, {Expired: false}]",
				"[{Status: Dismissed}, {Context: Info}]",
				"[{Provider: AdMobInterstitial, ca-app-pub-1/7}, {Status: Dismissed}, {Context: Info}, {Expired: false}]"),
				logged.stream().filter(event -> event.toString().contains("{Context: "))
						.map(event -> event.toString().substring(event.toString().indexOf('['))).collect(java.util.stream.Collectors.toList()));
		// The stand-in's first ad arrives inside the request, before the load is timed, so it logs no time.
		assertEquals(2, logged.stream().filter(event -> event.getName().equals("InterstitialLoadTime")).count());
		assertEquals("the network that served the ad", "AdMob", MainThread.get(next::getMediatedAdType));
	}

	@Test
	public void aDisplayTimeoutBlocksOnlyItsOwnShowAndAFailedShowReportsOnce() throws Exception {
		final List<String> seen = new ArrayList<>();
		MainThread.run(() -> {
			// The anonymous unit reports loaded at once and never displays by itself. Display,
			// failure and timeout therefore come only from the explicit notify calls and the
			// clock.
			final InterstitialAdUnit unit = new InterstitialAdUnit(LoggerFactory.getLogger("Network"),
					new WeakAdExecutionContext(new HandlerDispatcher(Looper.getMainLooper(), Looper.myQueue()))) {
				public String getName() { return "Network"; }
				public boolean isAdLoaded() { return true; }
				public void destroyAd() { }
				protected void internalLoadAd() { notifyLoaded(); }
				protected void internalShowAd() { }
			};
			unit.setAdUnitListener(new AdUnitListener() {
				public void onLoad(ContentAdUnit adUnit) { }
				public void onDisplay(ContentAdUnit adUnit) { seen.add("display"); }
				public void onDismiss(ContentAdUnit adUnit) { }
				public void onError(ContentAdUnit adUnit, AdError error) { seen.add(error.getMessage()); }
				public void onUserEarnedReward(ContentAdUnit adUnit) { }
			});
			// First round: nothing answers the show, so six seconds of idling is enough for the
			// unit to report "Display timeout".
			unit.loadAd();
			unit.showAd();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			unit.loadAd();
			unit.showAd();
			// Second round: the display notice comes before the timeout, and the expected list
			// shows no timeout afterwards. A timeout therefore only affects the show it was armed
			// for.
			unit.notifyDisplayed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			unit.loadAd();
			unit.showAd();
			// Third round: the failure is reported once as "Internal error", and no timeout is
			// added later for the same show.
			unit.notifyFailed(AdError.INTERNAL_ERROR);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		});
		assertEquals(List.of("Display timeout", "display", "Internal error"), seen);
	}

	@Test
	public void aNativeShowAskedBeforeTheLoadIsReplayedOnceAndBindsTheAd() throws Exception {
		final List<AnalyticsEvent> logged = new ArrayList<>();
		final Recorder recorder = new Recorder();
		final TextView headline = MainThread.get(() -> {
			RuntimeEnvironment.setLogger(logged::add);
			final Activity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final HandlerDispatcher scheduler = new HandlerDispatcher(Looper.getMainLooper(), Looper.myQueue());
			final AdMobNativeAdConfiguration configuration = new AdMobNativeAdConfiguration("ca-app-pub-1/8");
			final NativeAdsDispatcher dispatcher = new NativeAdsDispatcher(ContentAdsDispatchTest.<NativeAdUnit>factory(
					() -> configuration.createAdUnit(activity), () -> null), scheduler, recorder);
			// The show is asked before start, so the recorder first gets "Ad is not loaded yet".
			// Once start loads the ad, the pending show is replayed and displays.
			dispatcher.showAd(recorder);
			dispatcher.start();
			// The displayed info is a NativeAdInfo whose unit holds the wrapper around the bound
			// AdMob view.
			final INativeAdViewWrapper wrapper = ((NativeAdInfo) recorder.shown).getAdUnit().getAdViewWrapper();
			// The accent color is checked further down, on the headline's text color.
			wrapper.applyAccentColor(Color.RED);
			return (TextView) ((NativeAdView) wrapper.getAdView()).getHeadlineView();
		});
		assertEquals(List.of("Ad is not loaded yet", "prepare NATIVE", "showing NATIVE", "display"), recorder.events);
		assertEquals("Ad · ca-app-pub-1/8", headline.getText().toString());
		assertEquals(Color.RED, headline.getCurrentTextColor());
		// The first two events whose names start with "Native" are both expected to be
		// "NativeAds".
		assertEquals(List.of("NativeAds", "NativeAds"), logged.stream().map(AnalyticsEvent::getName).filter(name -> name.startsWith("Native")).limit(2).collect(java.util.stream.Collectors.toList()));
	}

	@Test
	public void aFailedLoadFallsBackToTheDefaultAdAndLoadsWaitWhilePaused() throws Exception {
		final Recorder recorder = new Recorder();
		final InterstitialAdsDispatcher[] holder = new InterstitialAdsDispatcher[1];
		MainThread.run(() -> {
			final Activity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final HandlerDispatcher scheduler = new HandlerDispatcher(Looper.getMainLooper(), Looper.myQueue());
			final WeakAdExecutionContext context = new WeakAdExecutionContext(scheduler);
			// create uses an empty ad id, which the expected events show failing with "No fill".
			// The dispatcher then shows the unit built by createStatic.
			holder[0] = new InterstitialAdsDispatcher(factory(
					() -> new AdMobInterstitialAdConfiguration("", false).createAdUnit(activity, context, new bidding.InterstitialBidCoordinator() {}),
					() -> new AdMobInterstitialAdConfiguration("ca-app-pub-1/9", false).createAdUnit(activity, context, new bidding.InterstitialBidCoordinator() {})),
					scheduler, recorder);
			holder[0].start();
			holder[0].showAd(recorder);
			// Pausing right after the show still lets the current ad display and dismiss on idle,
			// but holds back the reload.
			holder[0].pause();
		});
		MainThread.idle();
		assertEquals(List.of("prepare INTERSTITIAL", "failed No fill", "showing INTERSTITIAL", "display", "dismiss"), recorder.events);
		// Resuming releases the held load. It comes from create again and fails again, giving
		// entries 5 and 6 of the list.
		MainThread.run(() -> holder[0].resume());
		MainThread.idle();
		assertEquals(List.of("prepare INTERSTITIAL", "failed No fill"), recorder.events.subList(5, 7));
	}
}
