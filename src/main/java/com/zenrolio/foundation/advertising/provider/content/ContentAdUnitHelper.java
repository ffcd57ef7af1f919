/*
 * Declares a static bind that ignores both of its arguments.
 */
package com.zenrolio.foundation.advertising.provider.content;

public final class ContentAdUnitHelper<TAdUnit extends ContentAdUnit> {
	public static void bind(
			AdUnitListener listener, ContentAdUnit from) {
		// Intentionally does nothing.
	}
}
