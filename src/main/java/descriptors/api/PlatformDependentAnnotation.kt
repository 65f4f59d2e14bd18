/*
 * Holds one shared value built from the string kotlin.internal.PlatformDependent, read through
 * platformDependentFqName.
 */
package descriptors.api

import kotlin.reflect.jvm.internal.impl.name.c

object PlatformDependentAnnotation {
    private val PLATFORM_DEPENDENT_FQ_NAME = c("kotlin.internal.PlatformDependent")

    val platformDependentFqName: c
        get() = PLATFORM_DEPENDENT_FQ_NAME
}
