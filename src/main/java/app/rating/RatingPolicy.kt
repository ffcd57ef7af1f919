package app.rating

/**
 * Decides from the stored rating history whether the prompt may show now.
 */
interface RatingPolicy {
    /**
     * The current decision, worked out from the stored rating history.
     */
    val state: RatingState
}
