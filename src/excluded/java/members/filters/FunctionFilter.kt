/*
 * Answers whether a function of a class should be shown: AllFunctionsFilter accepts every
 * function, and AnnotationExcludingFilter hides any function carrying the annotation that
 * AnnotationFilters.excludedAnnotation() returns.
 */
package members.filters

import descriptors.ClassDescriptor
import descriptors.FunctionDescriptor

internal interface FunctionFilter {
    fun isFunctionVisible(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor): Boolean

    object AllFunctionsFilter : FunctionFilter {
        override fun isFunctionVisible(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor): Boolean {
            return true
        }
    }

    object AnnotationExcludingFilter : FunctionFilter {
        override fun isFunctionVisible(classDescriptor: ClassDescriptor, functionDescriptor: FunctionDescriptor): Boolean {
            // The class argument is ignored; only the function's own annotations decide.
            return !functionDescriptor.getAnnotations().hasAnnotation(AnnotationFilters.excludedAnnotation())
        }
    }
}
