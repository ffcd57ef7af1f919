/*
 * Shows the bundled asset info.html in a full-window WebView with no title bar, JavaScript on, and
 * zoom and form-data saving off.
 */
package zenvetec.bmi.calculator;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class InfoBmiActivity extends Activity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial);
		webView = findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("file:///android_asset/info.html");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Releases the WebView when the activity is destroyed.
			webView.destroy();
		}
	}
}
