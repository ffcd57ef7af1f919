/*
 * Loads an ad creative's HTML into an offscreen WebView with JavaScript on, then pulls the ad
 * markup and two meta values out of the finished page and hands them to a SmartTagResponseHandler.
 * On page finish, SmartTagWebViewClient injects a script that calls back through the SMT_TAG_IFC
 * bridge, which is built around this object as its SmartTagJSCallback. handleSmartTagContent
 * strips CDATA markers on the handler's thread, delivers the result and cancels the timeout armed
 * at load.
 */
package com.syrodex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrodex.util.RFMLog;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmartTagHandler implements SmartTagJSCallback{

	private String smartTagContent = "";
	private SmartTagResponseHandler responseHandler = null;
	/**
	 * Created on the thread that constructs this object, and that thread's Looper runs all result
	 * delivery, so the thread must have a Looper.
	 */
	Handler handler =new Handler();
	SmartTagWebViewClient webViewClient;
	
	
	private Runnable timeoutRunnable;
	private Handler timeoutHandler;
	/**
	 * The page gets 3000 ms, three seconds, before loading is stopped.
	 */
	private final long timeoutMillis = 3000;
	
	 public SmartTagHandler(SmartTagResponseHandler responseHandler){		
		this.responseHandler = responseHandler;
	 }
	 @SuppressLint("SetJavaScriptEnabled")
	 protected void processRevvSmartTag(AdResponse smartTagAdResponse,Context context){		 
		if(smartTagAdResponse != null){			
			final WebView webView= new WebView(context);
			smartTagContent = "";
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setGeolocationEnabled(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setDatabaseEnabled(true);
			CookieManager.getInstance().setAcceptCookie(true);
			if(RFMLog.canLogVerbose() && smartTagAdResponse.getCreativeCode()!= null &&RFMLog.canLogVerbose()){
				Map<String,String> eventInfo = new WeakHashMap<String,String>();
				eventInfo.put("type", "load smarttag");
				eventInfo.put("desc", smartTagAdResponse.getCreativeCode().toString());
				RFMLog.formatLog("SmartTagHandler", "adRequestStatus", eventInfo, 5);
			}

			smartTagAdResponse.setCreativeApi("rfm");
			// The bridge name must match the SMT_TAG_IFC name that the injected script tests for
			// and calls.
			webView.addJavascriptInterface(new SmartTagJavaScript(this), "SMT_TAG_IFC");
			// One client is created lazily and reused by every later WebView this handler loads.
			if(webViewClient == null){
				webViewClient = new SmartTagWebViewClient();				
			}
			webView.setWebViewClient(webViewClient);
			// Returning true claims JavaScript alerts and console messages as handled, so the
			// WebView shows no alert dialog.
			webView.setWebChromeClient(new WebChromeClient()
			{
			    @Override
			    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			    {
			        return true;
			    }
			    @Override
			    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			    	return true;
				}
			});
			
			webView.loadData(smartTagAdResponse.getCreativeCode().toString(), "text/html", "utf-8");
			
			// A new handler and runnable replace any earlier ones, so cancelTimeout can cancel
			// only the timeout of the most recent load.
			timeoutHandler = new Handler();
			timeoutRunnable = new Runnable() {
				
				@Override
				public void run() {
					if(RFMLog.canLogVerbose()){
						Map<String,String> eventInfo = new WeakHashMap<String,String>();
						eventInfo.put("type", "load smarttag");
						eventInfo.put("desc", "timedout, no response within "+timeoutMillis+" milliseconds");
						RFMLog.formatLog("SmartTagHandler", "adRequestStatus", eventInfo, 5);
					}
					// The timeout only stops the WebView; no result is sent to the response
					// handler from here.
					webView.stopLoading();
				}
			};
			timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
			
		}
	
	 }
	 
	 private void cancelTimeout(){
		 if(timeoutHandler != null){
			timeoutHandler.removeCallbacks(timeoutRunnable); 
		 }
	 }
	private class SmartTagWebViewClient extends WebViewClient
	{
		/**
		 * URLs with the rtb scheme are consumed, since returning true keeps the WebView from
		 * loading them. Every other URL returns false. A null url, which makes Uri.parse throw, is
		 * logged and also returns false.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			
			try {
				Uri uri = Uri.parse(url);
				if("rtb".equals(uri.getScheme())){						
					return true;
				}
			} catch (NullPointerException e) {
				if(RFMLog.canLogErr()){
					Map<String,String> eventInfo = new WeakHashMap<String,String>();
					eventInfo.put("type", "load smarttag");
					eventInfo.put("error", e.toString());
					RFMLog.formatLog("SmartTagHandler", "error", eventInfo, 1);
				}
			}
			return false;
		}
		/**
		 * Load errors are only logged; they neither deliver a result nor cancel the timeout.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,String description,String failingUrl) {
			if(RFMLog.canLogErr()){
				Map<String,String> eventInfo = new WeakHashMap<String,String>();
				eventInfo.put("type", "load smarttag");
				eventInfo.put("error", description);
				RFMLog.formatLog("SmartTagHandler", "error", eventInfo, 1);
			}
		}
	    @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {}		
		/**
		 * Runs only when view and url are non-null. The injected script does nothing unless
		 * SMT_TAG_IFC exists. It reads the meta named rtbcapi, and the meta named cTyp only when
		 * rtbcapi exists. It then takes the outerHTML of #rtbad, or else the innerHTML of
		 * #jsonContent, or null if neither exists, and passes all three values to
		 * getSmartTagContent.
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			if((view != null) &&(url != null)){
				try{
					StringBuilder builder = new StringBuilder();      
					builder.append("javascript:if(window['SMT_TAG_IFC'] != undefined )")
					.append("{  var rtbcapi = null;\tvar rtbAd = null;var cType = null;")
					.append("if( document.getElementsByName('rtbcapi')[0]){")
					.append("rtbcapi=document.getElementsByName('rtbcapi')[0].getAttribute('content');")
					.append("window.SMT_TAG_IFC.logMessage('printing rtbcapi '+rtbcapi);")
					.append("if(document.getElementsByName('cTyp')[0]){cType =document.getElementsByName('cTyp')[0].getAttribute('content');}}")
					.append("if(document.getElementById('rtbad')){rtbAd = document.getElementById('rtbad').outerHTML;window.SMT_TAG_IFC.logMessage('case 1=');")
					.append("}else if (document.getElementById('jsonContent')){rtbAd = document.getElementById('jsonContent').innerHTML;window.SMT_TAG_IFC.logMessage('case 2='+rtbAd);}")
					.append("window.SMT_TAG_IFC.logMessage(rtbAd);")
					.append("window.SMT_TAG_IFC.logMessage('end of content');")
					.append("window.SMT_TAG_IFC.getSmartTagContent(rtbAd,rtbcapi,cType);}");   
					view.loadUrl(builder.toString());	
					view.removeAllViews();					
				}catch(Exception e){
					if(RFMLog.canLogVerbose())
					{
						e.printStackTrace();
					}	
					// If building or injecting the script throws, an all-null result is still
					// delivered so the response handler hears back.
					handleSmartTagContent(null, null, null);					
				}				
			}
		}
	}
	
	/**
	 * Logs the raw values, then does all processing in a Runnable posted to handler, so delivery
	 * happens on that handler's thread rather than the caller's.
	 */
	@JavascriptInterface	  
	private void handleSmartTagContent(final String htmlBody, final String api, final String cType)
	{
		if(RFMLog.canLogVerbose()){
			Map<String,String> eventInfo = new WeakHashMap<String,String>();
			eventInfo.put("type", "load smarttag");
			eventInfo.put("api", api);
			eventInfo.put("cType", cType);
			eventInfo.put("htmlBody", htmlBody);
			RFMLog.formatLog("SmartTagHandler", "adRequestStatus", eventInfo, 5);
		}					
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(htmlBody != null)
				{
					try{
						Pattern pattern = Pattern.compile("(/\\*<!\\[(CDATA)\\[)|(/\\*<!--\\[(CDATA)\\[)|(<!\\[(CDATA)\\[)|(<!--\\[(CDATA)\\[)|(\\]\\]>\\*/)|(\\]\\]-->\\*/)|(\\]\\]>)|(\\]\\]-->)");
						Matcher matcher = pattern.matcher(htmlBody);
						smartTagContent  = matcher.replaceAll("");					

					}catch(Exception  e){
						if(RFMLog.canLogErr()){
							Map<String,String> eventInfo = new WeakHashMap<String,String>();
							eventInfo.put("type", "process smarttag");
							eventInfo.put("error", e.toString());
							RFMLog.formatLog("SmartTagHandler", "error", eventInfo, 1);
						}
					}		
				}else{
					// A null body yields a null result, which is still delivered.
					smartTagContent = null;
				}
				// Without a response handler the result is only stored in smartTagContent.
				if(responseHandler != null)
				{
					responseHandler.processSmartTag(smartTagContent, api, cType);
				}
				// The timeout is cancelled only after delivery; cancelTimeout does nothing before
				// any load has armed one.
				cancelTimeout();
			}
		});
	}
	
	@Override
	public void processJavaScript(String htmlContent, String api,
			String creativeType) {		
		handleSmartTagContent(htmlContent, api, creativeType);
	}
}
