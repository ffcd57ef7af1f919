/*
 * Maps a class's computed type to a possibly altered type; IdentityTypeEnhancer returns it
 * unchanged.
 */
package members.filters

import names.ClassId
import types.SimpleType

internal fun interface TypeEnhancer {
    fun enhanceType(classId: ClassId, computedType: SimpleType): SimpleType

    object IdentityTypeEnhancer : TypeEnhancer {
        override fun enhanceType(classId: ClassId, computedType: SimpleType): SimpleType {
            return computedType
        }
    }
}
