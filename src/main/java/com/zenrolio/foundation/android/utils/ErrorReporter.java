package com.zenrolio.foundation.android.utils;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(String code, Throwable error) {
        Log.e("ErrorReporter", code, error);
    }
}
