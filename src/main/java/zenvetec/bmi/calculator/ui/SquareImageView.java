/*
 * Measures like a normal image view, then forces a square whose side is the measured width.
 */
package zenvetec.bmi.calculator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This class is used for creation of square image views
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// The measured height is discarded: a 300 × 120 result becomes 300 × 300.
		setMeasuredDimension(width, width);
	}
}
