package networktype

/**
 * The kind of the active connection; UNDEFINED when there is none.
 */
enum class NetworkType {
    /**
     * UNDEFINED when there is no connection; OTHER for a connected kind not listed.
     */
    UNDEFINED,
    WIFI,
    CELLULAR,
    ETHERNET,
    OTHER,
}
