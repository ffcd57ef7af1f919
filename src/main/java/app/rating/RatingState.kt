/*
 * Result of a rating policy: whether to show, and an attempt number.
 */
package app.rating

data class RatingState(
    val shouldShow: Boolean,
    val attempt: Int,
) {
    companion object
}
