/*
 * Robolectric tests of the AdMob banner code, run inside MainThread.run or MainThread.get. One
 * test builds ad units through the AdMob factory and records what their listeners report. The
 * other drives an adaptive banner view through start, pause, resume and destroy while advancing
 * the main looper's clock, and checks how often it reloads.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenrolio.foundation.advertising.admob.AdMobAdUnitFactory;
import com.zenrolio.foundation.advertising.admob.banner.AdMobBannerAdConfiguration;
import com.zenrolio.foundation.advertising.admob.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitOptions;
import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.advertising.provider.IAdUnit;
import com.zenrolio.foundation.advertising.provider.IBannerAdUnitListener;
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.platform.HandlerDispatcher;
import bannerads.IBannerAdView;
import bannerads.IBannerAdViewListener;
import runtime.RuntimeEnvironment;

public class AdMobBannerTest extends AppTest {

	/**
	 * Builds a 320x50 banner unit for the given id with the registry's handler dispatcher. Its
	 * listener appends "received" or the failure text to results and ignores all other callbacks.
	 */
	private static IAdUnit unit(Activity activity, String adUnitId, List<String> results) {
		final IAdUnit unit = new AdMobAdUnitFactory(activity, RuntimeEnvironment.getInstance().get(HandlerDispatcher.class), null)
			.create(new AdMobBannerAdUnitConfiguration(adUnitId, new AdSize(320, 50), AdUnitOptions.Default));
		unit.addListener(new IBannerAdUnitListener() {
			public void onReceivedAd() { results.add("received"); }
			public void onAdFailure(String information) { results.add(information); }
			public void onAdClicked() { }
			public void onLeaveApplication() { }
			public void onAdExpanded(String information) { }
			public void onAdCollapsed() { }
			public void onUpdateMediatedProviderStatus(Class<? extends AdUnitConfiguration> type, String status, AdStatus adStatus) { }
		});
		return unit;
	}

	@Test
	public void theAdMobUnitReportsEachRequestsResultOnce() throws Exception {
		// Registers the factory for the AdMob configuration before any unit is built.
		ProviderRegistry.registerProvider(AdMobBannerAdUnitConfiguration.class, AdMobAdUnitFactory.class);
		MainThread.run(() -> {
			final Activity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final List<String> results = new ArrayList<>();
			// This unit and the one with an empty id share one results list, so the assertion
			// checks the order across both.
			final IAdUnit loaded = unit(activity, "ca-app-pub-1/2", results);
			loaded.requestAd();
			((AdView) loaded.getView()).loadAd(new AdRequest.Builder().build());
			loaded.requestAd();
			// An empty ad unit id is reported through onAdFailure with a missing-id message.
			unit(activity, "", results).requestAd();
			// Two requests on the unit that has an id give two receptions, and then the unit
			// without an id adds its failure.
			assertEquals(List.of("received", "received", "Error: Missing ad unit id"), results);
		});
	}

	@Test
	public void theAdaptiveBannerRefreshesEveryThirtySecondsWhileNotPaused() throws Exception {
		final List<String> loads = new ArrayList<>();
		final IBannerAdView banner = MainThread.get(() -> {
			final Activity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final IBannerAdView view = new AdMobBannerAdConfiguration("ca-app-pub-1/3", true).createBannerAdView(activity, 320);
			view.setListener(new IBannerAdViewListener() {
				public void onAdLoadStarted() { }
				public void onAdLoaded(String providerName) { loads.add(providerName); }
				public void onAdFailedToLoad() { loads.add("failed"); }
				public void onAdClicked(String providerName) { }
			});
			view.start();
			// The second start must not add a load, as the size check after the block shows.
			view.start();
			return view;
		});
		assertEquals(1, loads.size());
		// After 30 simulated seconds the refresh has fired once, giving a second load from the
		// same adapter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(List.of("AdMobAdapter", "AdMobAdapter"), loads);
		MainThread.run(banner::pause);
		// While the banner is paused, 90 seconds (three refresh periods) add nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals(2, loads.size());
		MainThread.run(banner::resume);
		// After resuming, one more period yields exactly one more load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(3, loads.size());
		MainThread.run(banner::destroy);
	}
}
