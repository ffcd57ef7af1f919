/*
 * Wires IronSource into the provider registry in two phases. configure registers a step that, once
 * run with an activity, adds an intent filter for IronSource controller classes and maps the
 * IronSource banner configuration to two package prefixes. It also registers a listener. When the
 * registry reports that initialization has finished, the listener installs application-wide
 * lifecycle callbacks. These callbacks forward resume and pause of qualifying activities to
 * IronSource.onResume and IronSource.onPause.
 */
package com.zenrolio.foundation.advertising.admob.adapter.ironsource

import android.app.Activity
import android.content.Context
import com.zenrolio.foundation.android.ActivityIntentFilter
import com.zenrolio.foundation.android.AndroidApplication
import com.zenrolio.foundation.android.BaseActivity
import com.zenrolio.foundation.android.advertising.provider.AdProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderInitializer
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry
import com.zenrolio.foundation.android.advertising.provider.ProviderRegistry.InitializationListener
import com.ironsource.mediationsdk.IronSource
import lifecycle.ActivityLifecycleAdapter

public class IronSourceProviderInitializer : AdProviderInitializer() {
    /**
     * Package prefix that lets this library's own activities qualify for resume and pause
     * forwarding.
     */
    private val ZENROLIO_PACKAGE: String = "com.zenrolio.foundation"
    
    public override fun configure(context: Context) {
        ProviderRegistry.registerInitializer(major = false, initializer = object : ProviderInitializer {
            public override suspend fun initialize(activity: Activity) {
                ActivityIntentFilter.getInstance().addFilter {
                    it.component?.className?.contains("com.ironsource.sdk.controller") == true
                }
                ProviderRegistry.registerNamespaces(adUnitConfiguration = IronSourceBannerAdUnitConfiguration::class.java, namespacePrefixes = arrayOf<String>("com.ironsource", "com.iab.omid.library.ironsrc"))
            }
        })
        ProviderRegistry.addInitializationListener(initializationListener = object : InitializationListener {
            public override fun onInitializationFinished() {
                // These callbacks are registered only after initialization finishes, so activities
                // resumed before that point are not forwarded.
                AndroidApplication.getInstance().registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
                    public val appClassName: String
                    
                    public override fun onActivityResumed(activity: Activity) {
                        // An activity qualifies if its class name contains the application's
                        // package or the library package, or if it is a BaseActivity; any other
                        // activity returns early.
                        if (!(activity.javaClass.getName().contains(appClassName) || activity.javaClass.getName().contains(ZENROLIO_PACKAGE) || activity is BaseActivity))                            return
                        IronSource.onResume(activity)
                    }
                    
                    // Uses the same qualifying rule as resume, so pause is forwarded for exactly
                    // the activities whose resume was.
                    public override fun onActivityPaused(activity: Activity) {
                        if (!(activity.javaClass.getName().contains(appClassName) || activity.javaClass.getName().contains(ZENROLIO_PACKAGE) || activity is BaseActivity))                            return
                        IronSource.onPause(activity)
                    }
                    init {
                        // Package of the application class
                        val applicationClassName: String = AndroidApplication.getInstance().javaClass.getName()
                        // Keeps everything before the last dot; for example, an application class
                        // com.example.app.MyApp gives com.example.app.
                        this.appClassName = applicationClassName.substring(0, applicationClassName.lastIndexOf('.'))
                    }
                })
            }
        })
    }
}
