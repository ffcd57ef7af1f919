// Stand-in for Google Mobile Ads' AdError.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The code and domain are kept by the real SDK only for its reports; nothing here reads them. */
    public AdError(int code, String message, String domain) {
        this(message);
    }

    public String getMessage() {
        return message;
    }
}
