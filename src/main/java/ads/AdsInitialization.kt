package ads

/**
 * Whether the ad providers have been initialized in this process.
 */
public object AdsInitialization {
    @JvmStatic
    public var isCompleted: Boolean = false
        private set

    @JvmStatic
    public fun onCompleted() {
        // Only ever set to true; the private setter keeps other code from clearing it.
        isCompleted = true
    }
}
