/*
 * Static helpers that adapter code uses around ad views and ad requests. prepareAdView and
 * configureWebView walk a view tree to remove focus, long-press menus and haptics from ad web
 * views, and pick a layer type by OS level. setWebViewsResumed walks a tree the same way to pause
 * or resume web views. requestAd gates a request on a minimum app version, reuses a completed or
 * cached request or creates and caches a new one, starts it, and schedules a soft timeout. The
 * nested AdVersion parses version strings into comparable triples behind a copy-on-write cache.
 */
package com.zenrolio.foundation.android.advertising.provider;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zenrolio.foundation.advertising.configuration.AdSizeClass;
import com.zenrolio.foundation.advertising.configuration.AdUnitConfiguration;
import com.zenrolio.foundation.advertising.mediation.AdStatus;
import com.zenrolio.foundation.android.AndroidApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import callbacks.ActionCallback;
import app.util.ErrorReporter;
import geometry.AdSizeF;
import geometry.AdSizeConverter;
import runtime.RuntimeEnvironment;
import utils.StringUtils;
import request.AdRequest2;
import request.CacheableAdRequest;
import request.CachedAdRequest;
import request.NoFillAdRequest;
import logging.Logger;
import logging.LoggerFactory;

public class AdHelper
{
    private static final Logger log = LoggerFactory.getLogger("AdHelper");

    /**
     * Uses a hardware layer up to API 27 and a software layer on API 28, and leaves the layer
     * unchanged on newer levels.
     */
    public static void applyLayerType(View view)
    {
        if (android.os.Build.VERSION.SDK_INT <= 27) // Android 8.1 and lower
        {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else if (android.os.Build.VERSION.SDK_INT == 28) // Android 9.0 (Pie)
        {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // else, do not set layer
    }

    /**
     * Recurses depth-first, so every view in the tree loses focusability and every nested WebView
     * is configured, not only the root.
     */
    public static void prepareAdView(View view)
    {
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        if (view instanceof WebView)
        {
            configureWebView((WebView) view);
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++)
            {
                View curView = vg.getChildAt(i);
                prepareAdView(curView);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static void configureWebView(WebView view)
    {
        // When the settings object is null, only the settings step is skipped; the listener,
        // haptic and layer changes below still apply.
        WebSettings viewSettings = view.getSettings();
        if (viewSettings != null)
        {
            viewSettings.setNeedInitialFocus(false);
            // Points the WebView database at the app's private "databases" directory.
            viewSettings.setDatabasePath(view.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
            viewSettings.setRenderPriority(WebSettings.RenderPriority.LOW);
        }
        // Disable long-press context menus
        view.setOnLongClickListener(new View.OnLongClickListener()
        {

            // Returning true consumes the long press, so no context menu appears.
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });
        view.setHapticFeedbackEnabled(false);
        applyLayerType(view);
    }

    /**
     * Off the main thread, debug mode throws UnsupportedOperationException, while other builds log
     * the stack and return false, so callers have to check the result.
     */
    public static boolean checkMainThread()
    {
        RuntimeEnvironment environment = RuntimeEnvironment.getInstance();
        if (environment.isMainThread())
        {
            return true;
        }
        if (environment.isDebugMode())
        {
            throw new UnsupportedOperationException("Expected to be running on main thread!");
        }

        log.error("Unexpected call on non-main thread!", new Throwable());
        return false;
    }

    /**
     * Returns LEADERBOARD only when the screen size class is large or bigger and the width reaches
     * the 728x90 width. Example: a large screen with width 800 gets LEADERBOARD, while a normal
     * screen with the same width stays BANNER.
     */
    public static AdSizeClass getAdSizeClass(AdSizeF inputSize)
    {
        AdSizeClass adSizeClass = AdSizeClass.BANNER;
        int screenLayout = AndroidApplication.getInstance().getResources().getConfiguration().screenLayout;
        // The mask isolates the size bits of screenLayout; the size constants increase with size,
        // so >= LARGE also covers XLARGE.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            if (inputSize.width >= AdUnitConfiguration.ADSIZE_728x90.width)
            {
                // We have a large screen, and the computed size is adequately
                // large to fill it, use a leaderboard size
                adSizeClass = AdSizeClass.LEADERBOARD;
            }
        }

        return adSizeClass;
    }

    /**
     * Ends in one of three ways: onNoFill, onAdapterConfigurationError, or attaching a request,
     * which is started if needed and gets a soft timeout only while incomplete. The steps run in a
     * fixed order: version gate, previously completed request, shared cache, then creation.
     */
    public static <TCacheableAdRequest extends CacheableAdRequest, TCachedAdRequest extends CachedAdRequest> void requestAd(Logger log,
            AdRequest2<TCacheableAdRequest, TCachedAdRequest> adRequest)
    {
        boolean canCreateRequest = true;
        String minVersion = adRequest.getMinVersion();
        if (StringUtils.isNullOrEmpty(minVersion) == false)
        {
            // A leading "r" makes the minimum be compared with the fixed string "5.76.3" instead
            // of the app's version name. Example: "r5.80" parses to 5.80.0, which is above 5.76.3,
            // so the request is skipped.
            boolean ignoreFirstLetter = minVersion.startsWith("r");
            if (ignoreFirstLetter)
            {
                minVersion = minVersion.substring(1);
            }
            AdVersion requiredVersion = AdVersion.parse(minVersion);
            // An unparsable minimum or actual version only logs an error and leaves
            // canCreateRequest true, so the request goes ahead.
            if (requiredVersion.isValid())
            {
                String actualVersionString = ignoreFirstLetter ? "5.76.3" : AndroidApplication.getInstance().getVersionName();
                AdVersion actualVersion = AdVersion.parse(actualVersionString);
                if (actualVersion.isValid())
                {
                    // A missing minor or patch parses as 0, so an app at "5.76" meets a minimum of
                    // "5.76.0".
                    canCreateRequest = AdVersion.compare(actualVersion, requiredVersion) >= 0;
                    if (!canCreateRequest)
                    {
                        log.info("Skipping ad request for '%s' because of minVersion %s", adRequest.getLabel(), adRequest.getMinVersion());
                    }
                }
                else
                {
                    log.error(String.format("Invalid comparison version %s", actualVersionString), null);
                }
            }
            else
            {
                log.error(String.format("Invalid minimum version %s", adRequest.getMinVersion()), null);
            }
        }

        if (!canCreateRequest)
        {
            adRequest.onNoFill();
            return;
        }

        // Try to re-use a previously completed request
        TCachedAdRequest cachedAdRequest = adRequest.findPreviousCompletedRequest();
        // A previously completed request takes priority over the shared cache; the request object
        // performs both lookups.
        if (cachedAdRequest == null)
        {
            cachedAdRequest = adRequest.findCachedAdRequest();
        }
        else
        {
            log.info("Re-using previously completed request for '%s'", cachedAdRequest.getLabel());
        }

        if (cachedAdRequest == null)
        {
            // No existing cached ad request,
            TCacheableAdRequest request = adRequest.createCacheableAdRequest();
            // A null request means the adapter could not build one, which is reported as a
            // configuration error rather than as no fill.
            if (request == null)
            {
                log.error("Unable to create ad request for " + adRequest.getLabel() + "!", null);
                adRequest.onAdapterConfigurationError();
                return;
            }
            else if (request instanceof NoFillAdRequest)
            {
                adRequest.onNoFill();
                return;
            }

            cachedAdRequest = adRequest.cacheAdRequest(request);
        }

        adRequest.attachAdRequest(cachedAdRequest);
        // Only a request that has not started gets the requesting status and start, so a reused
        // in-flight request is not started twice.
        if (!cachedAdRequest.isStarted())
        {
            adRequest.setCurrentStatus(AdStatus.requesting());
            cachedAdRequest.start();
        }

        // The timeout is converted from seconds to milliseconds; a request that has already
        // completed gets no timeout.
        if (!cachedAdRequest.isCompleted())
        {
            adRequest.invokeDelayed(new ActionCallback()
            {
                @Override
                public void Invoke()
                {
                    adRequest.handleSoftTimeout();
                }
            }, adRequest.getSoftTimeoutSeconds() * 1000);
        }
    }

    /**
     * Converts the size to device units and rounds each side to whole pixels; a null size leaves
     * the layout params untouched.
     */
    public static void setAdViewSize(View adView, AdSizeF adSize)
    {
        if (adSize != null)
        {
            AdSizeConverter adSizeConverter = new AdSizeConverter(adView.getContext());
            AdSizeF deviceAdSize = adSizeConverter.toDeviceSize(adSize);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(AdSizeF.round(deviceAdSize.width), AdSizeF.round(deviceAdSize.height));
            adView.setLayoutParams(p);
        }
    }

    /**
     * Pauses or resumes every WebView under the group depth-first. A NullPointerException from one
     * view is reported, and the walk continues with the next child.
     */
    public static void setWebViewsResumed(ViewGroup viewGroup, boolean shouldResume)
    {
        final int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            View childView = viewGroup.getChildAt(i);

            if (childView instanceof WebView)
            {
                // onResume/onPause may throw a NullPointerException here
                try
                {
                    if (shouldResume)
                    {
                        ((WebView) childView).onResume();
                    }
                    else
                    {
                        ((WebView) childView).onPause();
                    }
                }
                catch (NullPointerException e)
                {
                    ErrorReporter.logError("RD-253", e);
                }
            }
            else if (childView instanceof ViewGroup)
            {
                // Recursively resume/pause WebViews in nested ViewGroups
                setWebViewsResumed((ViewGroup) childView, shouldResume);
            }
        }
    }

    /**
     * Immutable major/minor/patch triple; INVALID uses -1, so isValid, which checks major >= 0,
     * rejects it.
     */
    private static class AdVersion
    {
        private static final AdVersion INVALID = new AdVersion(-1, -1, -1);

        /**
         * Each miss publishes a fresh copy of the map with the new entry added, so a map that
         * readers can see is not changed afterwards and reads need no lock.
         */
        private static volatile Map<String, AdVersion> cache;

        /**
         * Accepts one to three dot-separated numbers with an optional suffix after '-'. Example:
         * "5.76.3-beta" gives 5,76,3 and "5" gives 5,0,0, while "v5" or "5.x" do not match.
         */
        private static final Pattern versionPattern = Pattern.compile("^(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?(?:-.*)?$");

        private final int major;

        private final int minor;

        private final int patch;

        public AdVersion(int major, int minor, int patch)
        {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        /**
         * A valid version ranks above a null or invalid one, two invalid ones are equal, and
         * otherwise major, minor and patch are compared in that order.
         */
        public static int compare(AdVersion lhs, AdVersion rhs)
        {
            if (lhs != null && lhs.isValid())
            {
                if (rhs == null || !rhs.isValid())
                {
                    return 1;
                }

                if (lhs.major != rhs.major)
                {
                    return compareInts(lhs.major, rhs.major);
                }

                if (lhs.minor != rhs.minor)
                {
                    return compareInts(lhs.minor, rhs.minor);
                }

                if (lhs.patch != rhs.patch)
                {
                    return compareInts(lhs.patch, rhs.patch);
                }

                return 0;
            }

            if (rhs == null || !rhs.isValid())
            {
                return 0;
            }
            return -1;
        }

        /**
         * A null raw version is cached like any other key and maps to INVALID through
         * parseUncached.
         */
        static AdVersion parse(String rawVersion)
        {
            // Copy-on-write cache

            Map<String, AdVersion> c = cache;
            boolean shouldSaveCache = false;
            if (c == null)
            {
                c = new HashMap<String, AdVersion>();
                shouldSaveCache = true;
            }

            AdVersion value = c.get(rawVersion);
            if (value == null)
            {
                value = parseUncached(rawVersion);

                c = new HashMap<String, AdVersion>(c);
                c.put(rawVersion, value);
                shouldSaveCache = true;
            }

            if (shouldSaveCache)
            {
                cache = c;
            }

            return value;
        }

        private static int compareInts(int lhs, int rhs)
        {
            return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
        }

        private static AdVersion parseUncached(String rawVersion)
        {
            if (rawVersion == null)
            {
                return INVALID;
            }

            Matcher matcher = versionPattern.matcher(rawVersion);
            if (!matcher.matches())
            {
                return INVALID;
            }

            // The groups hold only digits, but a run too long for int makes parseInt throw
            // NumberFormatException.
            int major = Integer.parseInt(matcher.group(1));
            int minor = matcher.group(2) != null ? Integer.parseInt(matcher.group(2)) : 0;
            int patch = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : 0;
            return new AdVersion(major, minor, patch);
        }

        boolean isValid()
        {
            return major >= 0;
        }
    }
}
