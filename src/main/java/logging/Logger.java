/*
 * Gives each named logger level methods that pass the message, its arguments, the logger's name
 * and a level tag (TRACE, DEBUG, INFO, WARN, ERROR) to the runtime environment's log, which is
 * looked up again on every call. The short forms d, i, e and infoFormat only delegate. error adds
 * the throwable's stack trace text to the message and sends no arguments.
 */
package logging;

import android.util.Log;

import runtime.RuntimeEnvironment;

/**
 * A named logger; messages with arguments are format patterns, and every line goes through the
 * runtime environment's log.
 */
public class Logger {
    private final String name;

    Logger(String name) {
        this.name = name;
    }

    private void log(String level, String message, Object... args) {
        RuntimeEnvironment.getInstance().log(name, null, level, message, args);
    }

    public void trace(String message, Object... args) {
        log("TRACE", message, args);
    }

    public void debug(String message, Object... args) {
        log("DEBUG", message, args);
    }

    /**
     * d and i pass an empty argument array, so the base runtime log prints the message as written
     * and never treats it as a format pattern.
     */
    public void d(String message) {
        debug(message);
    }

    public void info(String message, Object... args) {
        log("INFO", message, args);
    }

    public void i(String message) {
        info(message);
    }

    public void infoFormat(String format, Object... args) {
        info(format, args);
    }

    public void warning(String message, Object... args) {
        log("WARN", message, args);
    }

    public void error(String message, Throwable error) {
        log("ERROR", message + "\n" + Log.getStackTraceString(error));
    }

    public void e(String message, Throwable error) {
        error(message, error);
    }

    /**
     * Usage events go to the runtime environment's event logger.
     */
    public void logEvent(app.events.AnalyticsEvent event) {
        RuntimeEnvironment.getInstance().getLogger().logEvent(event);
    }
}
