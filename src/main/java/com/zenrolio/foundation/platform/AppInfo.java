/*
 * An immutable pair holding the app's display name and version string, set once in the constructor
 * and read back through the getters.
 */
package com.zenrolio.foundation.platform;

/**
 * The running app's name and version.
 */
public final class AppInfo {
    private final String name;
    private final String version;

    public AppInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
