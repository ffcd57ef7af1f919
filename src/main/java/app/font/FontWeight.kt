/*
 * Wraps a numeric font weight in a closed set of instances from 100 to 900; the private
 * constructor leaves callers only the public named constants.
 */
package app.font

internal class FontWeight private constructor(val weight: Int) {
    companion object {
        private val W100 = FontWeight(100)
        private val W200 = FontWeight(200)
        private val W300 = FontWeight(300)
        private val W400 = FontWeight(400)
        private val W500 = FontWeight(500)
        private val W600 = FontWeight(600)
        private val W700 = FontWeight(700)
        private val W800 = FontWeight(800)
        private val W900 = FontWeight(900)

        /**
         * Named aliases reuse the numbered instances, so NORMAL and W400 are the same object.
         */
        private val THIN = W100
        private val EXTRA_LIGHT = W200
        private val LIGHT = W300
        val NORMAL = W400
        val MEDIUM = W500
        val SEMI_BOLD = W600
        val BOLD = W700
        private val EXTRA_BOLD = W800
        private val BLACK = W900
    }
}
