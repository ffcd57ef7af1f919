package util;

import java.lang.reflect.InvocationTargetException;

public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    /**
     * Strips the wrappers that only carry another error: an InvocationTargetException, or a
     * RuntimeException with no message of its own.
     */
    public static Throwable unwrap(Throwable throwable) {
        Throwable result = throwable;
        // Only the exact RuntimeException class is stripped, not subclasses. The cause != self
        // check ends a self-referencing chain.
        while (result.getCause() != null && result.getCause() != result
            && (result instanceof InvocationTargetException
                || (result.getClass() == RuntimeException.class
                    && (result.getMessage() == null || result.getMessage().equals(result.getCause().toString()))))) {
            result = result.getCause();
        }
        return result;
    }
}
