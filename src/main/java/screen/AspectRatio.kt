package screen

/**
 * A window's longer side over its shorter side: 16:9 is MEDIUM, 2:1 (18:9) and taller LARGE.
 */
data class AspectRatio(val value: Float) : Comparable<AspectRatio> {
    /**
     * Compares by value only, so LARGE (2.0) is greater than MEDIUM (about 1.78).
     */
    override fun compareTo(other: AspectRatio) = value.compareTo(other.value)

    companion object {
        val MEDIUM = AspectRatio(16f / 9f)
        val LARGE = AspectRatio(2f)
    }
}
