/*
 * Defines a yes/no test on a function descriptor within its class, with two stock implementations:
 * one accepts everything, the other rejects functions whose annotations.e call returns true for
 * the PlatformDependentAnnotation name.
 */
package descriptors.api

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2

interface FunctionFilter {
    fun accept(classDescriptor: ClassDescriptor, functionDescriptor: r0_2): Boolean

    object AcceptAllFilter : FunctionFilter {
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: r0_2): Boolean = true
    }

    object NotPlatformDependentFilter : FunctionFilter {
        /**
         * The classDescriptor argument is ignored; the result depends only on the function's
         * annotations.
         */
        override fun accept(classDescriptor: ClassDescriptor, functionDescriptor: r0_2) =
                !functionDescriptor.annotations.e(PlatformDependentAnnotation.platformDependentFqName)
    }
}
