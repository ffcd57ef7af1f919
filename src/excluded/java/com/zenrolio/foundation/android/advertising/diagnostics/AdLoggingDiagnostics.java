/*
 * Turns ad lifecycle status calls into log entries and sends them through sinks that are built
 * once, in start. initialize picks the DEBUG or DEFAULT config and calls start. start builds a
 * local sink, which is the provider sink, combined with a file writer when a log file can be
 * opened. It also builds a throttled remote sink, puts both in a router keyed "local" and
 * "remote", and configures the router. Each status method does nothing until started is set, then
 * writes to activeSink, and flush requests made before start are counted and replayed at its end.
 */
package com.zenrolio.foundation.android.advertising.diagnostics;

import android.content.Context;

import com.zenrolio.foundation.advertising.mediation.IAdDiagnostics;
import com.zenrolio.foundation.android.AndroidApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import e7.RuntimeEnvironment;
import o4.AdLogCategory;
import o4.ThrottledRemoteSink;
import p4.AdLogRouter;
import p4.AdLogSink;
import p4.CachingLogSink;
import p4.NullLogSink;
import p4.ProviderLogSink;
import p4.RemoteLogSink;

import q4.AdLogFileWriter;

import v6.StringUtils;
import x6.Logger;
import x6.LoggerFactory;

/**
 * Collects ad status diagnostics and routes them to the local and remote log sinks.
 */
public class AdLoggingDiagnostics implements IAdDiagnostics
{
    private static final Logger log = LoggerFactory.getLogger("AdLogging");

    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a partly constructed instance.
     */
    private static volatile AdLoggingDiagnostics instance = null;

    /**
     * Only matters in debug mode: true makes initialize choose the DEBUG config, false makes start
     * route every entry to a NullLogSink. It must be set before initialize, because start builds
     * the sinks once.
     */
    public static boolean debugLoggingEnabled = false;

    /**
     * Destination of every status method, set once in start to either the router or a NullLogSink.
     */
    private volatile AdLogSink activeSink;

    private volatile AdLogSink localSink;

    private volatile AdLogSink remoteSink;

    /**
     * Stays null when file logging is off or the log file could not be created; flushFileSink
     * checks for that.
     */
    private volatile AdLogFileWriter fileSink;

    private volatile AdLogRouter router;

    private volatile AdLoggingConfig config;

    /**
     * Set as the last setup step of start, so status methods skip logging until the sinks are
     * built and the router is configured.
     */
    private volatile boolean started;

    /**
     * When above zero at the end of start, the PANIC config is applied on top of the one just
     * configured.
     */
    private volatile int panicCount;

    /**
     * Incremented by every requestFlush call; start flushes the file sink once per counted request
     * after setup.
     */
    private volatile int pendingFlushCount;

    /**
     * Gathers category names from the "local" and "remote" filter lists, then hands the whole
     * config to the router. The router must already exist, so this only works once start has built
     * it. Example: local [{category "Status"}] and remote [{exclude, category "NativeStatus"}]
     * give {Status}, because the bare exclude is skipped.
     */
    private void applyConfig(AdLoggingConfig newConfig)
    {
        ArrayList<AdLogCategory> availableCategories = new ArrayList<AdLogCategory>();
        if (newConfig.filters != null)
        {
            boolean includeAllCategories = false;
            HashSet<String> categories = new HashSet<String>();
            for (Map.Entry<String, List<AdLoggingConfig.Filter>> filters : newConfig.filters.entrySet())
            {
                // A filter with no category means every category, so once one is seen the
                // remaining filter lists are skipped.
                if (includeAllCategories)
                    continue;

                // Only these two keys match the sink names registered in start; any other key is
                // ignored.
                if (filters == null || ("local".equals(filters.getKey()) == false && "remote".equals(filters.getKey()) == false))
                    continue;

                for (AdLoggingConfig.Filter filter : filters.getValue())
                {
                    if (filter == null)
                        continue;

                    if (StringUtils.isNullOrEmpty(filter.category))
                    {
                        includeAllCategories = true;
                        break;
                    }
                    else if (filter.exclude)
                    {
                        // An exclude filter that narrows by neither message nor provider adds
                        // nothing to the category set.
                        if (StringUtils.isNullOrEmpty(filter.message) && StringUtils.isNullOrEmpty(filter.provider))
                        {
                            continue;
                        }
                    }
                    categories.add(filter.category);
                }
            }

            for (AdLogCategory category : AdLogCategory.values())
            {
                if (includeAllCategories || categories.contains(category.toString()))
                    availableCategories.add(category);
            }
        }

        router.configure(newConfig);
    }

    /**
     * Example: ("ProviderA", "loaded") gives "ProviderA (loaded)", and a null status gives just
     * "ProviderA".
     */
    private static String formatProviderStatus(String provider, String status)
    {
        status = status == null ? "" : " (" + status + ")";
        return provider + status;
    }

    /**
     * Any other ad type maps to null, and that null is passed to the sink as the category.
     */
    private AdLogCategory toLogCategory(AdType adType)
    {
        switch (adType)
        {
            case BANNER:
                return AdLogCategory.Status;

            case INTERSTITIAL:
                return AdLogCategory.InterstitialStatus;

            case NATIVE:
                return AdLogCategory.NativeStatus;

            default:
                return null;
        }
    }

    public static AdLoggingDiagnostics getInstance()
    {
        if (instance == null)
        {
            synchronized (AdLoggingDiagnostics.class)
            {
                if (instance == null)
                    instance = new AdLoggingDiagnostics();
            }
        }
        return instance;
    }

    private AdLoggingDiagnostics()
    {
    }

    /**
     * Synchronized and guarded by started, so repeated initialize calls build the sinks only once.
     * A disabled config returns without setting started, which leaves every status method silent
     * and lets a later call try again.
     */
    private synchronized void start(AdLoggingConfig configuration)
    {
        if (started)
            return;

        if (configuration.enabled == false) // logging disabled
            return;

        // A throttle of zero in the config means the default of 300 seconds.
        int seconds = configuration.remoteThrottleSeconds == 0 ? (int) TimeUnit.MINUTES.toSeconds(5) : configuration.remoteThrottleSeconds;

        Context context = AndroidApplication.getInstance().getApplicationContext();

        try
        {
            // If creating the file throws IOException, fileSink stays null and the local path
            // falls back to the provider sink alone.
            if (configuration.localFileLoggerEnabled)
                fileSink = new AdLogFileWriter(context);
        }
        catch (IOException e)
        {
            log.error("Failed to create file for storing ad logs", e);
        }

        AdLogSink providerSink = new ProviderLogSink(AndroidApplication.getUsageLogger());
        localSink = fileSink != null ? new CachingLogSink(fileSink, providerSink) : providerSink;
        remoteSink = new RemoteLogSink(AndroidApplication.getUsageLogger());

        HashMap<String, AdLogSink> sinks = new HashMap<String, AdLogSink>();
        sinks.put("local", localSink);
        // Only the remote path is throttled; local entries reach their sink directly.
        sinks.put("remote", new ThrottledRemoteSink(remoteSink, seconds));

        router = new AdLogRouter(sinks);
        activeSink = this.router;

        // In debug builds with debug logging off, the active sink discards everything, though the
        // router is still built and configured.
        if (!debugLoggingEnabled && RuntimeEnvironment.getInstance().isDebugMode())
        {
            activeSink = new NullLogSink();
        }

        config = configuration;
        applyConfig(configuration);
        started = true;

        // Replays flush requests that arrived before start, one flush per counted request.
        if (pendingFlushCount > 0)
        {
            for (int i = 0; i < pendingFlushCount; i++)
            {
                flushFileSink();
            }
        }

        if (panicCount > 0)
        {
            logPanic();
        }
    }

    private void flushFileSink()
    {
        if (fileSink != null)
        {
            fileSink.flush();
        }
    }

    private void logPanic()
    {
        applyConfig(AdLoggingConfig.PANIC);
    }

    /**
     * Before start, only the count rises so that start can replay it. After start, the file sink
     * is flushed at once and the count still rises.
     */
    public synchronized void requestFlush()
    {
        if (started)
        {
            flushFileSink();
        }

        pendingFlushCount++;
    }

    @Override
    public void beginPreparingAd(AdType adType)
    {
        if (started)
        {
            activeSink.log(null, toLogCategory(adType), "Preparing ad", 0);
        }
    }

    public void initialize()
    {
        if (debugLoggingEnabled && RuntimeEnvironment.getInstance().isDebugMode())
        {
            start(AdLoggingConfig.DEBUG);
        }
        else
        {
            start(AdLoggingConfig.DEFAULT);
        }
    }

    /**
     * Example: description "timeout" and headline "ProviderA" log "timeout - ProviderA".
     */
    @Override
    public void setAdProviderFailedStatus(AdType adType, String headline, String description)
    {
        String message = description + " - " + headline;
        if (started)
        {
            activeSink.log(null, toLogCategory(adType), message, 0);
        }
    }

    @Override
    public void setAdProviderStatus(AdType adType, String provider, String status, String description)
    {
        if (started)
        {
            String statusWithProvider = formatProviderStatus(provider, status);
            // Reuses the failed-status path, so the text reads description + " - " + provider + "
            // (status)".
            setAdProviderFailedStatus(adType, statusWithProvider, description);
        }
    }

    @Override
    public void setAdSearchStatus(AdType adType, String providerId, String status)
    {
        // Example: providerId "p1" and status "no fill" log "Searching ad: p1: no fill"; a null
        // providerId drops the prefix.
        String searchStatus = (providerId == null ? "" : providerId + ": ") + status;
        if (started)
        {
            activeSink.log(null, toLogCategory(adType), "Searching ad: " + searchStatus, 0);
        }
    }

    @Override
    public void setAdSequencerStatus(AdType adType, String message)
    {
        if (started)
        {
            activeSink.log(null, toLogCategory(adType), "sequencer: " + message, 0);
        }
    }

    @Override
    public void setCurrentlyDisplayingAd(AdType adType, String headline, String description)
    {
        if (started)
        {
            String headlineAndDescription = formatProviderStatus(headline, description);
            activeSink.log(null, toLogCategory(adType), "Displaying ad for " + headlineAndDescription, 0);
        }
    }
}
