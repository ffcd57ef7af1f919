package networkstatus

import networktype.NetworkType

/**
 * The type of the connection the system reports active when read.
 */
interface NetworkStatus {
    /**
     * Read afresh on each access; no change is pushed to callers.
     */
    val networkType: NetworkType
}
