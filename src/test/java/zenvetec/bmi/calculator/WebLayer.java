package zenvetec.bmi.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.ExposedJsApi;

/**
 * Does the page's part of Cordova's bridge, as cordova.js does: the prompt handshake gets the
 * bridge's secret, then plug-in calls go through the _cordovaNative interface to Cordova's
 * PluginManager; each call returns the answers queued for the page.
 */
final class WebLayer {
	private final ExposedJsApi api;
	private final int secret;
	private int calls;

	WebLayer(final WebView view) {
		final JsPromptResult result = new JsPromptResult(answered -> { });
		// The "gap_init:0" prompt is answered with the bridge's secret as a number. parseInt
		// throws if the answer is anything else.
		shadowOf(view).getWebChromeClient().onJsPrompt(view, "https://localhost/", "", "gap_init:0", result);
		secret = Integer.parseInt(result.getStringResult());
		api = (ExposedJsApi) shadowOf(view).getJavascriptInterface("_cordovaNative");
	}

	/**
	 * Calls the plug-in's action with the callback id service + number, e.g. AdsPlugin1.
	 */
	String exec(final String service, final String action, final String arguments) throws Exception {
		// The counter is pre-incremented, so the first callback id ends in 1. The secret must
		// match, or the bridge rejects the call.
		return api.exec(secret, service, action, service + ++calls, arguments);
	}

	String poll() throws Exception {
		return api.retrieveJsMessages(secret, false);
	}
}
