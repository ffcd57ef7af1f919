/*
 * A MaterialToolbar subclass whose shorter constructors pass through a mask constructor that picks
 * defaults for omitted arguments.
 */
package com.zenrolio.foundation.android.userinteraction.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RedistToolbar extends MaterialToolbar {

    // Default-arguments constructor: bits of mask select the default for each omitted argument
    public RedistToolbar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with R.attr.toolbarStyle;
        // other bits are ignored.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? R.attr.toolbarStyle : defStyleAttr);
    }

    public RedistToolbar(@NonNull Context context) {
        // Mask 6 = 2 + 4, so both attrs and defStyleAttr take their defaults.
        this(context, null, 0, 6, null);
    }

    public RedistToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Mask 4 keeps the given attrs and replaces the 0 passed here with the toolbar style
        // attribute.
        this(context, attrs, 0, 4, null);
    }

    public RedistToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
