/*
 * Declares lookups from a ClassId to an optional ClassDescriptor and from a package name to its
 * classes, plus a check for a named member in a package.
 */
package descriptors.api

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.name.c

interface ClassDescriptorResolver {
    fun getClassDescriptor(classId: ClassId): ClassDescriptor?
    fun getClassesInPackage(fqName: c): Collection<ClassDescriptor>
    fun hasPackageMember(fqName: c, name: Name): Boolean
}
