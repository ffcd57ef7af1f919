/*
 * Represents an Amazon bid response that is already in hand and renders it as a banner on request.
 * start marks the request ready and notifies any attached listener at once; listeners added later
 * are notified immediately as well. handleReceivedAd creates an HtmlBannerWebView and wires its
 * failure and click callbacks to the receiver. It then loads a small HTML page that calls the
 * Amazon script with values from the tag and the bid, and hands the web view over. destroy
 * releases that web view if one was made.
 */
package com.zenrolio.foundation.advertising.admob.adapter.amazon;

import android.app.Activity;
import android.view.View;

import com.amazon.device.ads.DTBAdResponse;
import com.zenrolio.foundation.advertising.provider.AdUnitListenerAggregator;
import com.zenrolio.foundation.advertising.provider.IAdUnitListener;
import com.zenrolio.foundation.android.a.c.a.d;
import com.zenrolio.foundation.f.b.f;
import com.zenrolio.foundation.f.b.h;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.HtmlBannerWebView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.network.Networking;

public class AmazonDTBResultCacheableAdRequest implements d {
    private static final f log = h.a("AmazonDTBResultCacheableAdRequest");
    private final Activity activity;
    private final DTBAdResponse dtbAdResponse;
    private final String tag;
    private IAdUnitListener adUnitListener;
    /**
     * Set by start and never cleared, so every later addListener reports the ad straight away.
     */
    private boolean started;
    private HtmlBannerWebView bannerWebView;
    
    public AmazonDTBResultCacheableAdRequest(final Activity activity, final DTBAdResponse dtbAdResponse, final String tag) {
        this.activity = activity;
        this.dtbAdResponse = dtbAdResponse;
        this.tag = tag;
    }
    
    public void destroy() {
        // bannerWebView is only set by handleReceivedAd; a request dropped before that has none.
        if (this.bannerWebView != null) {
            this.bannerWebView.destroy();
        }
    }
    
    public void handleReceivedAd(final com.zenrolio.foundation.android.a.c.a.h receiver) {
        // Stored so destroy can release the web view; each call creates a new one and keeps only
        // the latest.
        this.bannerWebView = new HtmlBannerWebView(this.activity, null);
        // Only failure and click are forwarded to the receiver; the load, expand, collapse and
        // leave-application events do nothing.
        this.bannerWebView.init(new CustomEventBanner.CustomEventBannerListener() {
            public void onBannerLoaded(final View view) {
            }
            
            public void onBannerFailed(final MoPubErrorCode moPubErrorCode) {
                receiver.onFailedToReceiveAd();
            }
            
            public void onBannerExpanded() {
            }
            
            public void onBannerCollapsed() {
            }
            
            public void onBannerClicked() {
                receiver.onAdClicked();
            }
            
            public void onLeaveApplication() {
            }
        }, false, "", "", "");
        // The part of the tag after the first colon is used, so for "x:abc:y" split gives
        // ["x","abc","y"] and "abc" is taken; a tag with nothing after its first colon, such as
        // "x:", throws ArrayIndexOutOfBoundsException. Each value is escaped before it goes inside
        // the quoted script arguments.
        final String html = "<div>\n    <div id=\"__dtbAd__\" style=\"width:100%; height:auto; overflow:hidden;\">\n        <!--Placeholder for the Ad -->  \n    </div>\n\n    <script type=\"text/javascript\" src=\"mraid.js\"></script>\n    <script type=\"text/javascript\" src=\"https://c.amazon-adsystem.com/dtb-m.js\"></script>\n    <script type=\"text/javascript\">\n      amzn.dtb.loadAd(\"" + escapeJsString(this.tag.split(":")[1]) + "\", \"" + escapeJsString(this.dtbAdResponse.getBidId()) + "\", \"" + escapeJsString(this.dtbAdResponse.getHost()) + "\");\n    </script>\n</div>";
        // The base URL lets relative script sources in the page, such as mraid.js, resolve against
        // the ad server's host, using the scheme the networking layer reports.
        this.bannerWebView.loadDataWithBaseURL(Networking.getBaseUrlScheme() + "://ads.mopub.com/", html, "text/html", "utf-8", null);
        // The receiver gets the view right after loading begins, because WebView loads
        // asynchronously; a later banner failure still reaches the receiver through
        // onBannerFailed.
        receiver.onReceivedAd(this.bannerWebView);
    }
    
    /**
     * Order with addListener does not matter, because whichever call comes second fires
     * onReceivedAd; each further call to start notifies again.
     */
    public void start() {
        this.started = true;
        this.synchronizeListener();
    }
    
    private static String escapeJsString(final String value) {
        final String text = String.valueOf(value);
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '_' || c == ':' || c == ' ') {
                sb.append(c);
            } else {
                // Works on single UTF-16 units, so a surrogate pair becomes two escapes, which
                // JavaScript reads back as the same character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    
    public void addListener(final IAdUnitListener adUnitListener) {
        // Listeners are combined, so each one added is notified; adding one after start reports
        // the ad at once to that listener alone.
        this.adUnitListener = AdUnitListenerAggregator.add(this.adUnitListener, adUnitListener);
        if (this.started && adUnitListener != null) {
            adUnitListener.onReceivedAd();
        }
    }
    
    // The bid is already available, so the ad counts as received once started and a listener is attached
    private void synchronizeListener() {
        if (this.started && this.adUnitListener != null) {
            this.adUnitListener.onReceivedAd();
        }
    }
}
