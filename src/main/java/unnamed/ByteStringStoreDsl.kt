/*
 * Wraps a ByteStringStore protobuf builder for use as a Kotlin DSL. create wraps an existing
 * builder, setValue writes the value field into it, and build produces the message from whatever
 * was set.
 */
package unnamed

import com.google.protobuf.ByteString
import com.google.protobuf.kotlin.ProtoDslMarker

@ProtoDslMarker
class ByteStringStoreDsl private constructor(
    private val builder: ByteStringStoreOuterClass.ByteStringStore.Builder
) {

    fun build(): ByteStringStoreOuterClass.ByteStringStore = builder.build()

    fun setValue(value: ByteString) {
        builder.setValue(value)
    }

    companion object Dsl {

        fun create(builder: ByteStringStoreOuterClass.ByteStringStore.Builder): ByteStringStoreDsl =
            ByteStringStoreDsl(builder)

    }

}
