/*
 * Lazily maps each element of the wrapped sequence through the transformer, one element per next
 * call.
 */
package sequences

class TransformingSequence<T, R>(
        private val sequence: Sequence<T>,
        private val transformer: (T) -> R) : Sequence<R> {

    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            private val iterator = sequence.iterator()
            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }

            override fun next(): R {
                return transformer(iterator.next())
            }
        }
    }

    /**
     * Passes the untransformed source and the transformer along rather than this sequence, so
     * FlatteningSequence applies the mapping itself.
     */
    fun <E> flatten(iterator: (R) -> Iterator<E>): Sequence<E> {
        return FlatteningSequence<T, R, E>(sequence, transformer, iterator)
    }
}
