/*
 * Decides from values captured at construction whether to show the rating prompt. Checks run in
 * order: showAlways forces a show; optedOut, any recorded user choice, or reaching maxAttempts
 * blocks it. A set skipFirstAttempt also blocks when attempt is 0. Otherwise it shows once
 * launchCount reaches a launch-based delay. Every result carries attempt -1.
 */
package app.rating

class SimpleRatingPolicy(
    private val showAlways: Boolean,
    private val maxAttempts: Int,
    private val initialDelay: Int,
    private val userChoice: RatingUserChoice,
    private val attempt: Int,
    private val skipFirstAttempt: Boolean,
    private val baseDelay: Int,
    private val launchCount: Int,
    private val optedOut: Boolean,
) : RatingPolicy {

    override val state: RatingState
        get() = when {
            showAlways -> {
                RatingState(shouldShow = true, attempt = -1)
            }

            optedOut -> {
                RatingState(shouldShow = false, attempt = -1)
            }

            userChoice != RatingUserChoice.NONE -> {
                RatingState(shouldShow = false, attempt = -1)
            }

            else -> {
                if (attempt >= maxAttempts) {
                    RatingState(shouldShow = false, attempt = -1)
                } else if (skipFirstAttempt && attempt == 0) {
                    RatingState(shouldShow = false, attempt = -1)
                } else {
                    // With baseDelay 3 and initialDelay 5, attempt 0 shows from launch 8, attempt
                    // 1 from 13, and attempt 2 or more from 23.
                    val delay = baseDelay + when (attempt) {
                        0 -> initialDelay
                        1 -> 10
                        else -> 20
                    }
                    RatingState(launchCount >= delay, attempt = -1)
                }
            }
        }
}
