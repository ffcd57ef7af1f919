/*
 * Wraps a generated ByteStringStore protobuf builder, so callers set the value and build through
 * this class; the companion invoke stands in for the private constructor.
 */
package storage

import com.google.protobuf.ByteString
import storage.ByteStringStoreOuterClass.ByteStringStore

public class ByteStringStoreBuilder private constructor(
  private val builder: ByteStringStore.Builder,
) {
  public fun build(): ByteStringStore = builder.build()

  public fun setValue(value: ByteString) {
    builder.setValue(value)
  }

  public companion object {
    public operator fun invoke(builder: ByteStringStore.Builder): ByteStringStoreBuilder =
      ByteStringStoreBuilder(builder)
  }
}
