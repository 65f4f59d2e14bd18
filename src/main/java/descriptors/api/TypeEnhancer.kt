/*
 * Lets a type computed for a class be adjusted; IdentityTypeEnhancer ignores the ClassId and
 * returns the computed type unchanged.
 */
package descriptors.api

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.types.j0_2

interface TypeEnhancer {
    fun enhanceType(classId: ClassId, computedType: j0_2): j0_2

    object IdentityTypeEnhancer : TypeEnhancer {
        override fun enhanceType(classId: ClassId, computedType: j0_2) = computedType
    }
}
