package runtime;

import util.Logger;
import util.LoggerFactory;

/**
 * The services shared by the whole process.
 */
public final class RuntimeEnvironment {
    private static final RuntimeEnvironment INSTANCE = new RuntimeEnvironment();

    private final Logger log = LoggerFactory.getLogger("Runtime");

    private RuntimeEnvironment() {
    }

    public static RuntimeEnvironment getInstance() {
        return INSTANCE;
    }

    public Logger getLog() {
        return log;
    }
}
