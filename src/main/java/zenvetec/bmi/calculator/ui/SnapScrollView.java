package zenvetec.bmi.calculator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal strip that, when a drag ends, settles so that a whole item of getSnapWidth()
 * pixels sits at the left edge.
 */
public class SnapScrollView extends HorizontalScrollView {

    public SnapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setSmoothScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean handled = super.onTouchEvent(event);
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Runs after super, so the scroll position already includes the drag.
            snap();
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        // The snap replaces the free fling, moving one item in the fling's direction.
        final int width = getSnapWidth();
        // Integer division floors. With width 60 and scrollX 130 this goes to 120 when velocityX ≤
        // 0, and to 180 when it is above 0.
        smoothScrollTo((getScrollX() / width + (velocityX > 0 ? 1 : 0)) * width, 0);
    }

    private void snap() {
        final int width = getSnapWidth();
        // Rounds to the nearest item. scrollX 100 with width 60 gives round(1.67) = 2, so 120.
        smoothScrollTo(Math.round(getScrollX() / (float) width) * width, 0);
    }

    /**
     * One sixth of the view's width, the width of one item.
     */
    protected int getSnapWidth() {
        // Never 0, so the divisions above cannot divide by zero before layout gives a width.
        return Math.max(1, getWidth() / 6);
    }
}
