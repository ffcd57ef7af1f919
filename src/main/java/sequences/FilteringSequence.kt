/*
 * Wraps a source sequence and iterates it with one element of lookahead. hasNext and next both
 * call calculateNext only when state is unknown, so repeated hasNext calls pull nothing extra.
 * Once state becomes done, it never changes again.
 */
package sequences

// Yields items only until the first one that fails the predicate.
class FilteringSequence<T>(
        private val sequence: Sequence<T>,
        private val predicate: (T) -> Boolean) : Sequence<T> {
    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            private val iterator =  sequence.iterator()

            // -1 for unknown, 0 for done, 1 for continue
            private var state = -1

            // stores next value
            private var nextItem: T? = null

            /**
             * Pulls exactly one item. If the source is exhausted or the predicate fails, the
             * iterator is done for good. For example, with source 2, 4, 5, 6 and isEven, it yields
             * 2 and 4, and 6 is never read.
             */
            private fun calculateNext() {
                if (iterator.hasNext()) {
                    val item = iterator.next()
                    if (predicate(item)) {
                        nextItem = item
                        state = 1
                        return
                    }
                }

                state = 0
            }

            override fun hasNext(): Boolean {
                if (state == -1)
                    calculateNext()
                return state == 1
            }

            override fun next(): T {
                if (state == -1)
                    calculateNext()

                if (state == 0)
                    throw NoSuchElementException()

                val result = nextItem
                // Resetting state to unknown makes the next call pull a fresh item, and clearing
                // nextItem drops the reference.
                nextItem = null
                state = -1

                // The cast is needed because nextItem is declared T?, while T itself may or may
                // not be nullable.
                @Suppress("UNCHECKED_CAST")
                return result as T
            }
        }
    }
}
