/*
 * Tests the four Flutter plug-ins by sending method calls over one BinaryMessenger, as Dart would.
 * FlutterStart.call turns each reply into a string: "success" with the result, "error" with the
 * code and message, "not implemented", or "none" when no reply came. Each test attaches a plug-in
 * singleton to the engine binding. It then attaches a FlutterStart.Host activity as the delegate
 * and checks how the answers change as activities come and go. Ads calls go through the consent
 * manager and the application's ad manager, and purchase calls go through the host's upgrade
 * methods. Logging calls land in the debug event log and in the "analytics" counters.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.StandInPlayStore;
import com.google.android.ump.StandInConsent;
import com.zenrolio.foundation.android.AndroidApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import ads.DefaultAdManager;
import app.events.AnalyticsEvent;
import app.events.EventParameter;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import logging.DebugLogger;
import plugins.AdsPlugin;
import plugins.InAppPurchasePlugin;
import plugins.LoggingPlugin;
import plugins.RemoteConfigPlugin;
import zenvetec.bmi.calculator.utils.AppInitializer;

public class FlutterPluginsTest extends AppTest {
	/**
	 * The binding wraps this messenger, so handlers the plug-ins register on it receive the calls
	 * sent by call().
	 */
	private final BinaryMessenger messenger = new BinaryMessenger();
	private final FlutterPlugin.FlutterPluginBinding engine = new FlutterPlugin.FlutterPluginBinding(messenger);

	private String call(String channel, String method, Object arguments) {
		return FlutterStart.call(messenger, channel, method, arguments);
	}

	@Test
	public void adsCallsReachTheActivitysDelegateWhileOneIsAttached() throws Exception {
		AdsPlugin.INSTANCE.onAttachedToEngine(engine);
		// Before any activity is attached, the ads channel still answers known methods. An unknown
		// method gets no reply at all, so call() returns "none".
		final String ads = "zenvetec.bmi/ads";
		assertEquals("success false", call(ads, "shouldShowPrivacyMenuItem", null));
		assertEquals("success null", call(ads, "stopAds", null));
		assertEquals("none", call(ads, "unknown", null));

		MainThread.startProviders();
		final FlutterStart.Host host = MainThread.get(() -> Robolectric.buildActivity(FlutterStart.Host.class).setup().get());
		// The plug-in reaches the host only through this delegate supplier.
		AdsPlugin.INSTANCE.onAttachedToActivity(() -> host);
		MainThread.run(() -> {
			assertEquals("success null", call(ads, "startAds", null));
			assertEquals("no privacy options outside the EEA", "success false", call(ads, "shouldShowPrivacyMenuItem", null));
			assertEquals("success null", call(ads, "stopAds", null));
			// Stopping ads shuts down the application's DefaultAdManager.
			assertTrue(((DefaultAdManager) AndroidApplication.getInstance().getAdManager()).isShutDown());
		});

		// With consent required, a newly built host shows the consent form when ads start.
		StandInConsent.requireConsent(true);
		final FlutterStart.Host regulated = MainThread.get(() -> Robolectric.buildActivity(FlutterStart.Host.class).setup().get());
		AdsPlugin.INSTANCE.onAttachedToActivity(() -> regulated);
		MainThread.run(() -> {
			assertEquals("success null", call(ads, "startAds", null));
			assertEquals("the consent form comes first", 1, StandInConsent.getFormsShown());
			assertEquals("success true", call(ads, "shouldShowPrivacyMenuItem", null));
			assertEquals("success null", call(ads, "showPrivacyDialog", null));
			// Showing the privacy dialog displays the form a second time.
			assertEquals(2, StandInConsent.getFormsShown());
		});

		AdsPlugin.INSTANCE.onDetachedFromActivity();
		// Once detached from the activity, the call still succeeds but shows no form, so the count
		// stays at 2.
		assertEquals("success null", call(ads, "showPrivacyDialog", null));
		assertEquals(2, StandInConsent.getFormsShown());
		AdsPlugin.INSTANCE.onDetachedFromEngine(engine);
		// After detaching from the engine the handler is gone and the messenger answers
		// notImplemented. This differs from the unknown-method case, which got no reply.
		assertEquals("not implemented", call(ads, "startAds", null));
	}

	@Test
	public void purchaseCallsGoThroughThePurchaseManagerAndPurchasesReachDart() throws Exception {
		InAppPurchasePlugin.INSTANCE.onAttachedToEngine(engine);
		final String inapp = "zenvetec.bmi/inapp";
		final List<String> toDart = new ArrayList<>();
		// This handler records each method the plug-in sends to Dart on the same channel.
		messenger.setDartHandler(inapp, (call, result) -> toDart.add(call.method));
		assertEquals("success false", call(inapp, "isPurchased", null));

		MainThread.startProviders();
		final FlutterStart.Host host = MainThread.get(() -> Robolectric.buildActivity(FlutterStart.Host.class).setup().get());
		// Pending main-looper work runs before the plug-in is given the host.
		MainThread.idle();
		InAppPurchasePlugin.INSTANCE.onAttachedToActivity(() -> host);
		MainThread.run(() -> {
			assertEquals("success null", call(inapp, "performUpgrade", null));
			assertEquals("success false", call(inapp, "isPurchased", null));
			// Paying for the upgrade SKU makes the next performUpgrade complete the purchase.
			// Host.onUpgraded then notifies the plug-in.
			StandInPlayStore.pay(AppInitializer.UPGRADE.getSku());
			assertEquals("success null", call(inapp, "performUpgrade", null));
			assertEquals("success true", call(inapp, "isPurchased", null));
		});
		InAppPurchasePlugin.INSTANCE.notifyPurchaseRevoked();
		// onPurchased comes from that notification and onPurchaseRevoked from the direct call, in
		// that order.
		assertEquals(List.of("onPurchased", "onPurchaseRevoked"), toDart);
		InAppPurchasePlugin.INSTANCE.onDetachedFromActivityForConfigChanges();
		// Without an attached activity, isPurchased answers false as it did before the host was
		// attached, even though the upgrade was paid.
		assertEquals("success false", call(inapp, "isPurchased", null));
	}

	/**
	 * Reads the per-event counter from the "analytics" preferences, or 0 when the event has never
	 * been recorded.
	 */
	private int analyticsCount(String event) {
		return AndroidApplication.getInstance().getSharedPreferences("analytics", Context.MODE_PRIVATE).getInt(event, 0);
	}

	@Test
	public void loggingMapsTheParametersAndReportsDartErrors() throws Exception {
		LoggingPlugin.INSTANCE.onAttachedToEngine(engine);
		RemoteConfigPlugin.INSTANCE.onAttachedToEngine(engine);
		final String logging = "zenvetec.bmi/logging";
		// A LinkedHashMap keeps insertion order, so the expected event lists the parameters in
		// this order. Each Java type maps to the matching EventParameter, and the list value maps
		// to a null entry.
		final Map<String, Object> params = new LinkedHashMap<>();
		params.put("s", "text");
		params.put("b", true);
		params.put("i", 1);
		params.put("l", 1L << 40);
		params.put("f", 1.5f);
		params.put("d", 2.5);
		params.put("list", List.of(1));
		assertEquals("success true", call(logging, "trackEvent", Map.of("name", "Measured", "params", params)));
		final List<AnalyticsEvent> events = DebugLogger.Companion.getEvents();
		assertEquals(new AnalyticsEvent("Measured", EventParameter.ofString("s", "text"), EventParameter.ofBoolean("b", true),
			EventParameter.ofInteger("i", 1), EventParameter.ofLong("l", 1L << 40), EventParameter.ofFloat("f", 1.5f),
			EventParameter.ofDouble("d", 2.5), null), events.get(events.size() - 1));
		// Without params, trackEvent fails with the error code "error".
		assertTrue(call(logging, "trackEvent", Map.of("name", "Measured")).startsWith("error error"));
		assertNotEquals(EventParameter.ofString("s", null), EventParameter.ofString("s", "text"));

		// This counter key is "Exception " followed by the class name
		// "java.lang.RuntimeException".
		final String exception = "Exception " + RuntimeException.class.getName();
		final int before = analyticsCount(exception);
		assertEquals("success true", call(logging, "logException", Map.of("unhandled", true, "message", "boom")));
		assertEquals(before + 1, analyticsCount(exception));
		// A call that gives an errorId instead of a message also adds one to the same counter.
		assertEquals("success true", call(logging, "logException", Map.of("unhandled", false, "errorId", "DART-1")));
		assertEquals("an error with its id is recorded too", before + 2, analyticsCount(exception));
		// Without the "unhandled" key, logException fails.
		assertTrue(call(logging, "logException", Map.of("message", "boom")).startsWith("error error"));

		// The remote config plug-in is attached, yet "fetch" gets notImplemented.
		assertEquals("not implemented", call("remote_config_channel", "fetch", null));
	}
}
