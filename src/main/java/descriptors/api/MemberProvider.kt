/*
 * Supplies the members of a class descriptor through four queries: function names, functions for a
 * given name, supertypes and constructors. EmptyMemberProvider answers each query with an empty
 * list, so callers get no members instead of null.
 */
package descriptors.api

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.c
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.d0_2

interface MemberProvider {
    fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name>
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<r0_2>
    fun getSupertypes(classDescriptor: ClassDescriptor): Collection<d0_2>
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<c>

    /**
     * Fits where a provider is required but no members should be exposed; it ignores all of its
     * arguments.
     */
    object EmptyMemberProvider : MemberProvider {
        override fun getFunctionNames(classDescriptor: ClassDescriptor) = emptyList<Name>()
        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor) = emptyList<r0_2>()
        override fun getSupertypes(classDescriptor: ClassDescriptor) = emptyList<d0_2>()
        override fun getConstructors(classDescriptor: ClassDescriptor) = emptyList<c>()
    }
}
