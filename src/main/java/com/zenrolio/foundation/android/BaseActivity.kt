/*
 * Gives app activities a shared base. On attach, the base context is swapped for a localized one.
 * Each activity result is passed to the purchase manager after the framework handles it. Each of
 * the six start overloads asks UnwantedStartActivityDetector before delegating to the framework.
 * Subclasses choose a constructor with or without a layout resource, and can turn localization off
 * through isLocalizationEnabled.
 */
package com.zenrolio.foundation.android

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import localization.Localization
import store.purchase.PurchaseManager

/**
 * Every activity extending this class gets a localized base context and routes results to the
 * purchase manager. All activity starts are checked by UnwantedStartActivityDetector.
 */
public abstract class BaseActivity : AppCompatActivity {
    public constructor() : super()

    public constructor(layoutRes: Int) : super(layoutRes)

    override fun attachBaseContext(context: Context) {
        // isLocalizationEnabled is consulted here, during attach and before onCreate, so an
        // override must not rely on anything onCreate sets up.
        val ctx = if (isLocalizationEnabled()) Localization.wrapContext(context) else context
        super.attachBaseContext(ctx)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its request code, after the framework's own handling.
        PurchaseManager.requireInstance()
            .onActivityResult(requestCode, resultCode, data)
    }

    /**
     * canStartAll judges the whole array at once, so either all intents start or none do.
     */
    override fun startActivities(intents: Array<out Intent>) {
        // When the detector refuses, the start is dropped without notice. No exception is thrown
        // and no result callback follows.
        if (UnwantedStartActivityDetector.getInstance().canStartAll(intents)) {
            super.startActivities(intents)
        }
    }

    override fun startActivity(intent: Intent) {
        if (UnwantedStartActivityDetector.getInstance().canStart(intent)) {
            super.startActivity(intent)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (UnwantedStartActivityDetector.getInstance().canStart(intent)) {
            super.startActivityForResult(intent, requestCode)
        }
    }

    override fun startActivities(intents: Array<out Intent>, options: Bundle?) {
        if (UnwantedStartActivityDetector.getInstance().canStartAll(intents)) {
            super.startActivities(intents, options)
        }
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        if (UnwantedStartActivityDetector.getInstance().canStart(intent)) {
            super.startActivity(intent, options)
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        if (UnwantedStartActivityDetector.getInstance().canStart(intent)) {
            super.startActivityForResult(intent, requestCode, options)
        }
    }

    /**
     * Defaults to on; a subclass returns false to keep the unwrapped context.
     */
    protected open fun isLocalizationEnabled(): Boolean {
        return true
    }
}
