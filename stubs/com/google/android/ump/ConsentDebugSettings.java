// Stand-in for the User Messaging Platform's ConsentDebugSettings.
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ConsentDebugSettings {
    public interface DebugGeography {
        int DEBUG_GEOGRAPHY_DISABLED = 0;
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    private final int debugGeography;
    private final List<String> testDeviceHashedIds;

    private ConsentDebugSettings(int debugGeography, List<String> testDeviceHashedIds) {
        this.debugGeography = debugGeography;
        this.testDeviceHashedIds = testDeviceHashedIds;
    }

    int getDebugGeography() {
        // Any listed id turns the debug geography on here, while the real platform applies it only
        // when an id matches the running device.
        return testDeviceHashedIds.isEmpty() ? DebugGeography.DEBUG_GEOGRAPHY_DISABLED : debugGeography;
    }

    public static final class Builder {
        private final List<String> testDeviceHashedIds = new ArrayList<>();
        private int debugGeography;

        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public Builder setDebugGeography(int geography) {
            debugGeography = geography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography, new ArrayList<>(testDeviceHashedIds));
        }
    }
}
