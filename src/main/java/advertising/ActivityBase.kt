package advertising

import android.os.Bundle
import billing.StoreProduct
import zenvetec.bmi.calculator.BaseActivity
import zenvetec.bmi.calculator.utils.AppInitializer

/**
 * Base of a screen with a banner slot: ads are enabled while the upgrade that removes them is not
 * bought. The slot is set up once the layout is in place, and a completed upgrade releases the
 * banner before the screen hears of the change.
 */
abstract class ActivityBase(private val layoutId: Int = 0) : BaseActivity() {

    /**
     * The layout's container that holds the banner.
     */
    protected abstract val adsContainerId: Int

    /**
     * Read anew on each access rather than stored, so it follows isUpgraded() as soon as the
     * upgrade is recorded.
     */
    protected val isAdsEnabled: Boolean
        get() = !isUpgraded()

    protected abstract fun releaseAdView()

    protected abstract fun setupAdsContainer()

    protected abstract fun onProductChanged(product: StoreProduct)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero means the subclass sets its own content view. setContentView leads to
        // onContentChanged, which sets up the slot.
        if (layoutId != 0) {
            setContentView(layoutId)
        }
    }

    override fun onContentChanged() {
        super.onContentChanged()
        setupAdsContainer()
    }

    override fun onUpgraded() {
        // The banner goes first, so the screen never handles the upgrade while an ad is still
        // live.
        releaseAdView()
        onProductChanged(AppInitializer.UPGRADE)
    }
}
