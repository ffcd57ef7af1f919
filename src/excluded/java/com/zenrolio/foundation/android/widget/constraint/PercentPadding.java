/*
 * Applies percent-based padding to the views this ConstraintLayout helper references. Both
 * overrides run the superclass step first, then walk the referenced ids and pass each measured
 * child to one PercentPaddingHelper built from this helper's XML attributes.
 */
package com.zenrolio.foundation.android.widget.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrolio.foundation.android.widget.PercentPaddingHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Constraint helper that applies padding given in percents to the children
 * listed in "constraint_referenced_ids" of the enclosing ConstraintLayout.
 * Children whose measured width or height is 0 are skipped.
 */
public final class PercentPadding extends ConstraintHelper {
    private final PercentPaddingHelper paddingHelper;

    public PercentPadding(Context context) {
        this(context, null, 0);
    }

    public PercentPadding(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentPadding(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built once from the constructor's attrs and reused for every child on every pass.
        paddingHelper = new PercentPaddingHelper(this, attrs);
    }


    private final void applyPaddingToChildren(ConstraintLayout container) {
        for (int id : getReferencedIds()) {
            View child = container.getViewById(id);
            // Throws a NullPointerException if an id has no matching view in the container,
            // instead of failing later on a null child.
            Intrinsics.checkNotNullExpressionValue(child, "child");
            int height = child.getMeasuredHeight();
            int width = child.getMeasuredWidth();

            // A child measured as, for example, 0 x 120 is left untouched; only children with both
            // dimensions nonzero get padding.
            if (height == 0 || width == 0) continue;

            paddingHelper.applyPadding(child);
        }
    }


    @Override
    public void k(ConstraintLayout constraintLayout) {
        Intrinsics.checkNotNullParameter(constraintLayout, "container");
        super.k(constraintLayout);
        // Padding runs only after the superclass step has returned.
        this.applyPaddingToChildren(constraintLayout);
    }

    @Override
    public void m(ConstraintLayout constraintLayout) {
        Intrinsics.checkNotNullParameter(constraintLayout, "container");
        super.m(constraintLayout);
        this.applyPaddingToChildren(constraintLayout);
    }
}
