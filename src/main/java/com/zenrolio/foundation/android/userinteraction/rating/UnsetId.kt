package com.zenrolio.foundation.android.userinteraction.rating

/**
 * Wraps an Int without boxing; -1 marks a missing ID, so -1 cannot be a real ID.
 */
@JvmInline
internal value class UnsetId(val value: Int) {

    /**
     * Checks whether this ID equals the given one.
     *
     * @param id The ID to compare.
     * @return `true` if the IDs match, or `false` otherwise.
     */
    infix fun isSame(id: Int) = value == id

    /** Provides the value to indicate absence of an ID. */
    companion object {
        /** Gets the value indicating an unset ID. */
        val unsetValue = UnsetId(-1)
    }
}
