package app.util;

public class StackTraceUtils {
    /**
     * Prefix match, so a package name matches every class under it; returns -1 when nothing
     * matches.
     */
    public static int indexOfClass(StackTraceElement[] stackTraceElementArr, String str) {
        for (int i = 0; i < stackTraceElementArr.length; i++) {
            if (stackTraceElementArr[i].getClassName().startsWith(str)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean containsClass(StackTraceElement[] stackTraceElementArr, String str) {
        return indexOfClass(stackTraceElementArr, str) >= 0;
    }

    /**
     * Checks the whole cause chain recursively, not just the outer throwable.
     */
    public static boolean containsStackTraceClass(Throwable th, String str) {
        if (containsClass(th.getStackTrace(), str)) {
            return true;
        }
        Throwable cause = th.getCause();
        if (cause != null && containsStackTraceClass(cause, str)) {
            return true;
        }
        return false;
    }

    /**
     * Both class and method must match exactly, ignoring case.
     */
    public static boolean containsMethod(StackTraceElement[] stackTraceElementArr, String str, String str2) {
        for (StackTraceElement stackTraceElement : stackTraceElementArr) {
            if (stackTraceElement.getMethodName().equalsIgnoreCase(str2) && stackTraceElement.getClassName().equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }
}
