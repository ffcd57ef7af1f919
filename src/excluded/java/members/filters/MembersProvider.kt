/*
 * Defines how member information for a class is looked up: its function names, its constructor
 * types, the functions with a given name, and all of its members. EmptyMembersProvider answers
 * every one of these queries with an empty collection, so any caller that iterates the results
 * sees nothing.
 */
package members.filters

import descriptors.ClassDescriptor
import descriptors.FunctionDescriptor
import descriptors.MemberDescriptor
import names.Name
import types.KotlinType
import util.CollectionUtils

internal interface MembersProvider {
    fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name>
    /**
     * Constructors are reported as KotlinType values, not as descriptors like the functions are.
     */
    fun getConstructors(classDescriptor: ClassDescriptor): Collection<KotlinType>
    fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor): Collection<FunctionDescriptor>
    fun getMembers(classDescriptor: ClassDescriptor): Collection<MemberDescriptor>

    object EmptyMembersProvider : MembersProvider {
        override fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name> {
            return CollectionUtils.emptyList()
        }

        override fun getConstructors(classDescriptor: ClassDescriptor): Collection<KotlinType> {
            return CollectionUtils.emptyList()
        }

        override fun getFunctionsByName(name: Name, classDescriptor: ClassDescriptor): Collection<FunctionDescriptor> {
            return CollectionUtils.emptyList()
        }

        override fun getMembers(classDescriptor: ClassDescriptor): Collection<MemberDescriptor> {
            return CollectionUtils.emptyList()
        }
    }
}
