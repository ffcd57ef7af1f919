/*
 * Package-private helper that appends query parameters to a store URL.
 */
package com.zenrolio.foundation.android.market;

import android.net.Uri;
import android.util.Pair;

import java.util.Collection;

final class AppStoreUriBuilder {
    private AppStoreUriBuilder() {
    }

    /**
     * Appends each analytics pair to the URL as a query parameter.
     */
    static Uri build(String url, Collection<Pair<String, String>> analyticsParams) {
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Pair<String, String> param : analyticsParams) {
            // appendQueryParameter encodes each key and value. Pairs are added in the collection's
            // iteration order, and repeated keys are kept as separate parameters.
            builder.appendQueryParameter(param.first, param.second);
        }
        return builder.build();
    }
}
