package ratingcore

import core.R

/**
 * The icon and texts the empower rating screen shows for each rating from 1 to 5.
 */
object RatingResources {
    /**
     * The three arrays share an order: entry i belongs to rating i + 1.
     */
    private val icons = intArrayOf(R.drawable.rating_icon_1, R.drawable.rating_icon_2, R.drawable.rating_icon_3, R.drawable.rating_icon_4, R.drawable.rating_icon_5)
    private val titles = intArrayOf(R.string.rating_title_1, R.string.rating_title_2, R.string.rating_title_3, R.string.rating_title_4, R.string.rating_title_5)
    private val subtitles = intArrayOf(R.string.rating_subtitle_1, R.string.rating_subtitle_2, R.string.rating_subtitle_3, R.string.rating_subtitle_4, R.string.rating_subtitle_5)

    /**
     * rating must be 1 to 5: 1 reads index 0, and 0 or 6 throws ArrayIndexOutOfBoundsException.
     */
    fun iconRes(rating: Int): Int = icons[rating - 1]

    fun titleRes(rating: Int): Int = titles[rating - 1]

    fun subtitleRes(rating: Int): Int = subtitles[rating - 1]

    /**
     * Ratings below the store threshold lead to feedback, so only the others name the store (its
     * name is the format argument).
     */
    fun buttonTextRes(rating: Int, minRatingToRedirectToStore: Int): Int =
        if (rating < minRatingToRedirectToStore) R.string.rating_button_feedback else R.string.rating_button_store
}
