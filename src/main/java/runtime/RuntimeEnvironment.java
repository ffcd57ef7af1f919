package runtime;

import di.Container;
import events.EventLogger;
import logging.Logger;
import logging.LoggerFactory;

/**
 * The services shared by the whole process. The platform installs its own subclass, which binds
 * its implementations into the container.
 */
public class RuntimeEnvironment {
    /**
     * Starts as this base class, which prints and returns defaults, so calls made before
     * setInstance still work.
     */
    private static RuntimeEnvironment instance = new RuntimeEnvironment();
    /**
     * A no-op until setLogger; static, so every instance returns the same event logger.
     */
    private static EventLogger logger = event -> { };

    private final Container container = new Container();
    private final Logger log = LoggerFactory.getLogger("Runtime");

    public static RuntimeEnvironment getInstance() {
        return instance;
    }

    public static void setInstance(RuntimeEnvironment environment) {
        // configure runs before the environment becomes the instance, so its bindings are in place
        // once getInstance returns it.
        environment.configure(environment.container);
        instance = environment;
    }

    public static void setLogger(EventLogger eventLogger) {
        logger = eventLogger;
    }

    public EventLogger getLogger() {
        return logger;
    }

    public Logger getLog() {
        return log;
    }

    public <T> T get(Class<T> type) {
        return container.get(type);
    }

    public void configure(Container container) {
    }

    /**
     * Writes one line of a named logger; a message with arguments is a format pattern.
     */
    public void log(String application, String fullTag, String level, String message, Object... args) {
        // Formats only when arguments are given, so "%" in a plain message prints as is. Example:
        // level "INFO", application "Main", "%d items" with 3 prints "INFO Main: 3 items".
        System.out.println(level + " " + application + ": " + (args.length > 0 ? String.format(message, args) : message));
    }

    public String getDeviceName() {
        return "";
    }

    public boolean isMainThread() {
        // The base answers false until a platform subclass is installed.
        return false;
    }

    public boolean isDebuggable() {
        return false;
    }

    public boolean isDebugMode() {
        // Follows isDebuggable unless a subclass overrides it.
        return isDebuggable();
    }
}
