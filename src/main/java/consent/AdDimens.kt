package consent

import zenvetec.bmi.calculator.R

/**
 * The dimensions of the banner's slot.
 */
object AdDimens {
    /**
     * Space added to the banner's height in its container.
     */
    @JvmField
    val VERTICAL_PADDING: Int = R.dimen.ad_vertical_padding
}
