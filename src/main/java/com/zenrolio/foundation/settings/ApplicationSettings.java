/*
 * Reads and writes integer settings by key, with a fallback value for absent keys.
 */
package com.zenrolio.foundation.settings;

public interface ApplicationSettings {
    int getIntValue(String key, int defaultValue);

    void setIntValue(String key, int value);
}
