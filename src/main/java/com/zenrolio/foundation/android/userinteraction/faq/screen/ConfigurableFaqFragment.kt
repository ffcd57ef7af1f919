/*
 * Base for FAQ screens that declare a screen config and look up configured pages by type in the
 * host's FaqConfig.
 */
package com.zenrolio.foundation.android.userinteraction.faq.screen

import androidx.annotation.LayoutRes
import com.zenrolio.foundation.android.userinteraction.faq.screen.config.ScreenConfig

internal abstract class ConfigurableFaqFragment(
    @LayoutRes layoutId: Int,
) : FaqFragment(layoutId) {

    protected abstract val screenConfig: ScreenConfig

    // Returns the first configured page of type T.
    protected inline fun <reified T : ScreenConfig> resolveConfig(): T {
        // Reified T makes the runtime is-check possible, and list order decides which match wins.
        return faqConfig.screenConfigs.firstOrNull { it is T } as T
    }
}
