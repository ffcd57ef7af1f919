package app.rating

/**
 * The rating given and the time spent in the store after it.
 */
interface RatingStorage {
    val storeTime: Long

    fun updateStoreTime()

    /**
     * The stored rating. Setting it replaces the earlier value.
     */
    var ratingValue: Int
}
