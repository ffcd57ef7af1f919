package inhouseconfig

/**
 * The resources of the remove-ads banner: its background, icon, text colour and button colours.
 */
data class UpgradeBannerConfiguration(
    val backgroundRes: Int,
    val iconRes: Int,
    val textColorRes: Int,
    val buttonColorRes: Int,
    val buttonTextColorRes: Int
)
