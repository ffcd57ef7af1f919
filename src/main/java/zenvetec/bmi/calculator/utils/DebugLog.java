/*
 * Writes debug messages to Logcat under the tag BMI.
 */
package zenvetec.bmi.calculator.utils;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String message) {
        Log.d("BMI", message);
    }
}
