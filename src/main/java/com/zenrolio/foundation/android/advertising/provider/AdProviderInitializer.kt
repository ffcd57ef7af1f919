package com.zenrolio.foundation.android.advertising.provider

import android.content.Context
import android.os.Bundle
import androidx.startup.Initializer

/**
 * Base startup initializer that configures an ad provider.
 */
public abstract class AdProviderInitializer : Initializer<Unit> {
    /**
     * The startup library calls this once, and the result is Unit.
     */
    public override fun create(context: Context) {
        configure(context)
    }

    /**
     * It has no dependencies, so it may run before any other initializer.
     */
    public override fun dependencies() = listOf<Class<out Initializer<*>>>()

    public abstract fun configure(context: Context)

    public fun getManifestMetadata(context: Context): Bundle {
        val ai = context.packageManager.getApplicationInfo(
            context.packageName,
            android.content.pm.PackageManager.GET_META_DATA
        )
        // A manifest that declares no meta-data gives an empty bundle.
        return ai.metaData ?: Bundle()
    }
}
