/*
 * Base Application that creates its analytics logger in onCreate, reads the package version name
 * from the package manager, and logs low-memory and terminate events. Configuration changes and
 * low-memory calls are passed to each entry of an internal callback list after the framework's own
 * handling.
 */
package com.zenrolio.foundation.android;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.zenrolio.foundation.analytics.AnalyticsLogger;
import com.zenrolio.foundation.analytics.DefaultAnalyticsLogger;

import logging.Logger;
import logging.LoggerFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * Base application that logs lifecycle events and forwards component callbacks.
 */
public abstract class BaseApplication extends Application {

    private AnalyticsLogger analyticsLogger;

    /**
     * Static, so each constructed application overwrites it with a logger named after its runtime
     * class.
     */
    protected static Logger log;
    
	private final List<ComponentCallbacks> componentCallbacks = new LinkedList<ComponentCallbacks>();
	
	protected BaseApplication() {
		super();
        log = LoggerFactory.getLogger(getClass().getSimpleName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		analyticsLogger = createAnalyticsLogger();
	}

	protected AnalyticsLogger createAnalyticsLogger() {
		return new DefaultAnalyticsLogger();
	}

	public AnalyticsLogger getAnalyticsLogger() {
		return analyticsLogger;
	}

    /**
     * On NameNotFoundException this prints the trace and returns an empty PackageInfo whose
     * versionName is null, so getVersionName then returns null.
     */
    private PackageInfo getAppPackageInfo() {
        try {
            PackageManager manager = this.getPackageManager();
            return manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return new PackageInfo();
    }
    
    protected String getAppPackageId() {
        return getPackageName();
    }

    public String getVersionName() {
        // Queries the package manager on every call; nothing is cached.
        return getAppPackageInfo().versionName;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for(ComponentCallbacks callbacks : componentCallbacks){
        	callbacks.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        log.info("OnLowMemory %d", hashCode());
    	super.onLowMemory();
        for (ComponentCallbacks callbacks : componentCallbacks) {
            callbacks.onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        log.debug("OnTerminate %d", hashCode());
        super.onTerminate();
    }
}
