package zenvetec.bmi.calculator;

import com.zenrolio.foundation.android.AndroidApplication;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import consent.GoogleConsentManager;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import plugins.AdsPlugin;
import plugins.InAppPurchasePlugin;
import plugins.LoggingPlugin;
import plugins.RemoteConfigPlugin;

/**
 * Hosts the Flutter plug-ins as a Flutter app would, on the stand-in engine: attaches the four to
 * the engine's messenger and to an activity whose delegates use the program's ad and purchase
 * managers, sends method calls as Dart would and prints what comes back.
 * Run with: mvn test -Dtest=FlutterStart
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterStart {
	/**
	 * The app's activity hosting the engine, the plug-ins' delegate.
	 */
	public static class Host extends BaseActivity implements AdsPlugin.AdsPluginDelegate, InAppPurchasePlugin.InAppPurchasePluginDelegate {
		/**
		 * Created with the activity, so each host has its own consent state.
		 */
		private final GoogleConsentManager consent = new GoogleConsentManager(this);

		/**
		 * Ads start once the consent flow is over, as on the program's banner screens.
		 */
		@Override
		public void startAds() {
			// The ad manager starts only from the callback, once the consent flow has ended.
			consent.start(() -> AndroidApplication.getInstance().getAdManager().start());
		}

		@Override
		public void stopAds() {
			AndroidApplication.getInstance().getAdManager().shutdown();
		}

		@Override
		public boolean isPrivacyMenuItemShown() {
			// True only when the consent manager requires privacy options.
			return consent.isPrivacyOptionsRequired();
		}

		@Override
		public void showPrivacyDialog() {
			consent.showPrivacyOptions();
		}

		@Override
		public void performUpgrade() {
			purchaseUpgrade();
		}

		@Override
		public boolean isPurchased() {
			return isUpgraded();
		}

		@Override
		protected void onUpgraded() {
			// Sends the completed upgrade on to Dart through the plugin.
			InAppPurchasePlugin.INSTANCE.notifyPurchased();
		}
	}

	/**
	 * Sends a call as Dart would and returns the reply, or "none" when none came.
	 */
	static String call(BinaryMessenger messenger, String channel, String method, Object arguments) {
		// An array so the anonymous Result can write into it. It stays "none" when no Result
		// method is called, and because it is read right after send, only a reply given during
		// send is seen.
		final String[] reply = { "none" };
		messenger.send(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
			@Override
			public void success(Object result) {
				reply[0] = "success " + result;
			}

			@Override
			public void error(String errorCode, String errorMessage, Object errorDetails) {
				reply[0] = "error " + errorCode + ": " + errorMessage;
			}

			@Override
			public void notImplemented() {
				reply[0] = "not implemented";
			}
		});
		return reply[0];
	}

	private static void print(BinaryMessenger messenger, String channel, String method, Object arguments) {
		System.out.println(channel + " " + method + " " + arguments + " -> " + call(messenger, channel, method, arguments));
	}

	@Test
	public void start() throws Exception {
		final BinaryMessenger messenger = new BinaryMessenger();
		// Prints what the in-app plugin sends to Dart, such as purchase notices.
		messenger.setDartHandler("zenvetec.bmi/inapp", (call, result) -> System.out.println("Dart got " + call.method));
		MainThread.startProviders();
		final Host host = MainThread.get(() -> Robolectric.buildActivity(Host.class).setup().get());
		MainThread.idle();
		// All four are attached to the engine; only those that implement ActivityAware also get
		// the host.
		for (FlutterPlugin plugin : new FlutterPlugin[] { AdsPlugin.INSTANCE, InAppPurchasePlugin.INSTANCE, LoggingPlugin.INSTANCE, RemoteConfigPlugin.INSTANCE }) {
			plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
			if (plugin instanceof ActivityAware) {
				((ActivityAware) plugin).onAttachedToActivity(() -> host);
			}
		}
		// The calls run on the main thread, where the host's consent and purchase work runs.
		MainThread.run(() -> {
			for (String method : new String[] { "startAds", "shouldShowPrivacyMenuItem", "showPrivacyDialog", "stopAds" }) {
				print(messenger, "zenvetec.bmi/ads", method, null);
			}
			print(messenger, "zenvetec.bmi/inapp", "performUpgrade", null);
			print(messenger, "zenvetec.bmi/inapp", "isPurchased", null);
			print(messenger, "zenvetec.bmi/logging", "trackEvent", Map.of("name", "Opened", "params", Map.of("screen", "home")));
			print(messenger, "zenvetec.bmi/logging", "logException", Map.of("unhandled", true, "message", "example"));
			print(messenger, "remote_config_channel", "getAll", null);
		});
	}
}
