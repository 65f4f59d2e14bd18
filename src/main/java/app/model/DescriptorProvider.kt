/*
 * Interface extending s0_2 whose implementers supply a Descriptor on request.
 */
package app.model

import app.descriptor.Descriptor
import kotlin.reflect.jvm.internal.impl.descriptors.s0_2

@Suppress("unused")
interface DescriptorProvider : s0_2 {
    fun getDescriptor(): Descriptor
}
