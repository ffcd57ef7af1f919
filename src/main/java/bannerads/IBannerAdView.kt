package bannerads

import android.view.View

/**
 * A banner that loads and refreshes its own ads in its view, following the screen's lifecycle.
 */
interface IBannerAdView {
    fun getView(): View

    fun setListener(listener: IBannerAdViewListener?)

    /**
     * Begins loading. pause and resume then follow the screen.
     */
    fun start()

    fun pause()

    fun resume()

    fun destroy()
}
