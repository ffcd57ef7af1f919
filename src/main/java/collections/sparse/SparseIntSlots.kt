/*
 * Holds up to ten Int values in a fixed array, with a bitmask marking which indices were set so
 * that an unset slot differs from a stored zero. The numbered slot getters return fixed fallbacks
 * when the bit is clear.
 */
package collections.sparse

class SparseIntSlots {

    // Bit i of slotMask marks slots[i] as set
    private var slotMask: Int = 0
    private val slots = IntArray(10)

    /**
     * A slot set twice counts once; for example, setting slots 1 and 4 gives mask 0b10010 and a
     * count of 2.
     */
    fun count() = Integer.bitCount(slotMask)

    // Typed setter by index
    fun setValue(id: Int, value: Int): SparseIntSlots {
        // Out-of-range ids are ignored, but the receiver is still returned for chaining.
        if (id >= 0 && id < slots.size) {
            slotMask = slotMask or (1 shl id)
            slots[id] = value
        }
        return this
    }

    // Check if value exists
    fun hasValue(id: Int): Boolean =
        (slotMask and (1 shl id)) != 0

    // Getter by index
    fun getValue(id: Int): Int = slots[id]

    fun getSlot4(): Int {
        return if (hasValue(4)) {
            getValue(4)
        } else {
            0x7FFFFFFF
        }
    }

    fun getSlot5OrDefault(defaultValue: Int): Int {
        return if (hasValue(5)) {
            getValue(5)
        } else defaultValue
    }

    fun getSlot7(): Int {
        if (hasValue(7)) {
            return getValue(7)
        }
        return 0xFFFF
    }

    fun getSlot1(): Int {
        return if (hasValue(1)) {
            return getValue(1)
        } else {
            -1
        }
    }

    fun copyFrom(other: SparseIntSlots) {
        // Slots unset in other keep their current value here.
        for (key in 0 until slots.size) {
            if (other.hasValue(key)) {
                setValue(key, other.getValue(key))
            }
        }
    }

    companion object

}
