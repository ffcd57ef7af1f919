/*
 * Stable integer codes for the user's rating choice, stored as ints and converted back by
 * fromCode.
 */
package app.rating

enum class RatingUserChoice(val code: Int) {
    NONE(0),
    RATE_APP(1),
    FEEDBACK(2);

    companion object {
        fun fromCode(code: Int): RatingUserChoice {
            for (value in values()) {
                if (value.code == code) {
                    return value
                }
            }
            return NONE
        }
    }
}
