/*
 * Robolectric tests of ad provider start-up. Providers queued at start must not register their
 * configurations until the registry initializes them, and repeated initialization must run each
 * provider's set-up once. The AdMob initializer must cope with missing application metadata, and
 * set-up times are reported as text ranges.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.zenrolio.foundation.advertising.admob.AdMobProviderInitializer;
import com.zenrolio.foundation.advertising.admob.configuration.AdMobBannerAdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.configuration.InHouseAdUnitConfiguration;
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.events.AnalyticsEvent;
import runtime.RuntimeEnvironment;

public class AdProvidersTest extends AppTest {

	@Test
	public void startUpQueuesTheProvidersAndTheFirstInitializationRunsThemOnce() throws Exception {
		// The logger is replaced after this call, so only events from the initializations below
		// are collected.
		MainThread.startProviders();
		final List<AnalyticsEvent> events = new ArrayList<>();
		RuntimeEnvironment.setLogger(events::add);
		final Activity activity = MainThread.get(() -> Robolectric.buildActivity(CalculatorActivity.class).setup().get());
		assertFalse(AdUnitConfiguration.isRegistered(AdMobBannerAdUnitConfiguration.class));

		final AtomicInteger finished = new AtomicInteger();
		MainThread.run(() -> ProviderRegistry.initializeProviders(activity, finished::incrementAndGet));
		// Initialization finishes asynchronously, so the test polls the counter instead of
		// asserting right away.
		BannerAdActivityTest.waitFor(() -> finished.get() == 1);
		assertTrue(AdUnitConfiguration.isRegistered(AdMobBannerAdUnitConfiguration.class));
		assertTrue(AdUnitConfiguration.isRegistered(InHouseAdUnitConfiguration.class));
		assertTrue(ProviderRegistry.getRegisteredNamespaces().contains("com.google.android.gms.ads"));
		// Initialization also leaves the ads SDK muted.
		assertTrue(MobileAds.isInitialized() && MobileAds.isAppMuted());

		// A second initialization still calls its callback, yet the counts below show that neither
		// analytics event repeats.
		MainThread.run(() -> ProviderRegistry.initializeProviders(activity, finished::incrementAndGet));
		BannerAdActivityTest.waitFor(() -> finished.get() == 2);
		assertEquals(1, events.stream().filter(event -> event.getName().equals("AdsInitialize")).count());
		assertEquals(1, events.stream().filter(event -> event.getName().equals("AdMobAdsInitialize")).count());
	}

	@Test
	public void withoutApplicationMetaDataAdMobStillQueuesItsStart() throws Exception {
		MainThread.run(() -> {
			final Context app = org.robolectric.RuntimeEnvironment.getApplication();
			// With the package's metadata cleared, creating the initializer must not throw.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
			new AdMobProviderInitializer().create(app);
		});
	}

	@Test
	public void initializationTimesAreReportedInRanges() {
		// The boundaries shown: 49 falls below 50, 220 and 750 land in their ranges, and 5000
		// already counts as over five seconds.
		assertEquals("<50ms", ProviderRegistry.formatTimeRange(49));
		assertEquals("200-350ms", ProviderRegistry.formatTimeRange(220));
		assertEquals("750-1000ms", ProviderRegistry.formatTimeRange(750));
		assertEquals(">5s", ProviderRegistry.formatTimeRange(5000));
	}
}
