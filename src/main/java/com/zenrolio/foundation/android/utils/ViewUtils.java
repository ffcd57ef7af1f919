/*
 * Defers an action until a view's next global layout pass, when its size is known.
 */
package com.zenrolio.foundation.android.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Runs the action once, after the view's next layout pass.
     */
    public static void runAfterLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before running makes the action run once; otherwise every
                // later layout pass would run it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
