/*
 * Searches stack traces for frames whose class or method matches given names. Class lookups match
 * by prefix, so a package name matches every class inside it. containsStackTraceClass also walks
 * the cause chain recursively. Method lookups compare class and method names in full, ignoring
 * case.
 */
package app.util;

public class StackTraceUtils {
    public static int indexOfClass(StackTraceElement[] stackTrace, String className) {
        for (int i = 0; i < stackTrace.length; i++) {
            // Because of startsWith, "app.util" matches the frame class "app.util.PackageUtils";
            // -1 means no frame matched.
            if (stackTrace[i].getClassName().startsWith(className)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean containsClass(StackTraceElement[] stackTrace, String className) {
        return indexOfClass(stackTrace, className) >= 0;
    }

    public static boolean containsStackTraceClass(Throwable throwable, String className) {
        if (containsClass(throwable.getStackTrace(), className)) {
            return true;
        }
        Throwable cause = throwable.getCause();
        // Each cause is checked with the same prefix rule, starting with the outermost throwable
        // and moving inward.
        if (cause != null && containsStackTraceClass(cause, className)) {
            return true;
        }
        return false;
    }

    public static boolean containsMethod(StackTraceElement[] stackTrace, String className, String methodName) {
        for (StackTraceElement stackTraceElement : stackTrace) {
            // Both names must match in full, ignoring case, so "Run" matches the method "run" but
            // a class prefix does not match.
            if (stackTraceElement.getMethodName().equalsIgnoreCase(methodName) && stackTraceElement.getClassName().equalsIgnoreCase(className)) {
                return true;
            }
        }
        return false;
    }
}
