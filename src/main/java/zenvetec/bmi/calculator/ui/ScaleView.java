/*
 * Shows a horizontally scrolling weight ruler in pounds, kilograms or stones, where the value
 * under the centre line is the current weight. The outer scroll view holds range, tick width,
 * scroll offset, unit and paint, and the inner ruler view draws from them, with tick i standing
 * for minValue + i / 10. Each scroll recomputes currentValue and the result text. A single tap
 * steps a tenth, a double tap a whole unit, and toggleUnit moves to the next unit by converting
 * through kilograms.
 */
package zenvetec.bmi.calculator.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.Locale;

import com.zenrolio.foundation.android.utils.locale.LocaleHelper;

import zenvetec.bmi.calculator.CalculatorSettings;
import zenvetec.bmi.calculator.utils.units.WeightUnit;

public class ScaleView extends HorizontalScrollView {

	private int minValue = 0, maxValue = 200;

	public float currentValue;

	private int tickWidth = 10;

	private int halfWidth;

	private int scrollOffset;

	private int viewHeight;

	private Paint paint = new Paint();

	private ScaleRulerView ruler;

	private WeightUnit unit;

	private TextView result;

	public ScaleView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextScaleX(1.1f);

		setHorizontalScrollBarEnabled(false);
		setSmoothScrollingEnabled(true);

		final float value = CalculatorSettings.getSavedWeight();

		// The unit depends on the region and on whether the locale is the UK; a saved weight of 0
		// falls back to 140 lb, 70 kg or 15 st.
		switch (CalculatorSettings.loadWeightUnit(
				LocaleHelper.getInstance().getRegion(),
				LocaleHelper.getInstance().getLocale().equals(Locale.UK))) {
		case LB:
			currentValue = value == 0 ? 140 : value;
			minValue = 0;
			maxValue = 400;
			unit = WeightUnit.LB;
			break;
		case KG:
			currentValue = value == 0 ? 70 : value;
			minValue = 0;
			maxValue = 200;
			unit = WeightUnit.KG;
			break;
		case ST:
			currentValue = value == 0 ? 15 : value;
			minValue = 0;
			maxValue = 35;
			unit = WeightUnit.ST;
			break;
		}

		ruler = new ScaleRulerView(context);
		addView(ruler);

		final GestureDetector detector = new GestureDetector(context,
				new ScaleGestureListener());

		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
							 final int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Fifty ticks fill the width, so one unit is ten ticks and the window shows five units.
		tickWidth = width / 50;
		paint.setTextSize(viewHeight * 0.20f);

		// The ruler must span the whole range, e.g. 400 * 10 * 10 = 40000 px for pounds when
		// tickWidth is 10.
		ruler.setMinimumWidth((maxValue - minValue) * tickWidth * 10);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		halfWidth = w / 2;
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl,
			final int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		// Value under the centre line: with halfWidth 250 and tickWidth 10, a scroll of 6750 gives
		// 7000 / 100 = 70.
		currentValue = minValue + (halfWidth + l) / (tickWidth * 10.0f);

		scrollOffset = l;
		// The ruler draws its centre line and labels from scrollOffset, so it is redrawn too.
		ruler.invalidate();

		updateText();
	}

	public WeightUnit getCurrentUnit() {

		return unit;
	}

	private void updateText() {

		if (result != null) {
			final String text = formatValue(currentValue);
			result.setText(text);
		}
	}

	private String formatValue(final float v) {

		// Rounds to a tenth before locale formatting: 70.36 shows as 70.4.
		final float value = Math.round(v * 10.0f) / 10.0f;

		return String.format(
				"%1$s %2$s",
				LocaleHelper.getInstance().formatNumber(String.valueOf(value)),
				getContext().getString(unit.getLabelResId()));
	}

	public void setResult(final TextView result) {
		this.result = result;
	}

	public TextView getResult() {

		return this.result;
	}

	public WeightUnit toggleUnit() {
		final WeightUnit newUnit = unit.getNext();

		// convert through kilograms into the next unit
		currentValue = unit.toKilograms(currentValue);
		// toKilograms must run while the old unit is set and fromKilograms after the switch.
		unit = newUnit;
		currentValue = unit.fromKilograms(currentValue);

		// The new range resizes the ruler, and its onSizeChanged calls alignToValue to realign the
		// scroll.
		applyUnitRange();

		return unit;
	}

	private void updateLayout() {
		final FrameLayout.LayoutParams rulerLp = new FrameLayout.LayoutParams(
			(maxValue - minValue) * tickWidth * 10, LayoutParams.MATCH_PARENT);

		ruler.setLayoutParams(rulerLp);
		updateText();
	}

	/**
	 * Only the range and ruler width change; currentValue is not converted.
	 */
	public void setUnit(final WeightUnit unit) {
		this.unit = unit;
		applyUnitRange();
	}

	private void applyUnitRange() {
		switch (unit) {
		case LB:
			minValue = 0;
			maxValue = 400;
			break;
		case KG:
			minValue = 0;
			maxValue = 200;
			break;
		case ST:
			minValue = 0;
			maxValue = 35;
			break;
		}

		updateLayout();
	}

	class ScaleGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(final MotionEvent e) {

			final int direction = e.getX() > halfWidth ? 1 : -1;
			// Rounds to a whole unit, then steps: 70.34 becomes 71 on the right and 69 on the
			// left.
			final float value = direction + Math.round(currentValue);
			currentValue = value;
			final int scrollX = (int) (tickWidth * 10 * (value - minValue) - halfWidth);
			smoothScrollTo(scrollX, 0);

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {

			// Rounds to a tenth, then steps a tenth: 70.34 becomes 70.4 on the right and 70.2 on
			// the left.
			final float direction = e.getX() > halfWidth ? 0.1f : -0.1f;
			final float value = direction + Math.round(currentValue * 10.0f)
					/ 10.0f;
			currentValue = value;
			final int scrollX = (int) (tickWidth * 10 * (value - minValue) - halfWidth);

			smoothScrollTo(scrollX, 0);

			return true;
		}
	}

	public class ScaleRulerView extends View {

		private Paint linePaint;

		public ScaleRulerView(final Context context) {
			super(context);

			setBackgroundColor(Color.rgb(225, 225, 225));
			setLayoutParams(new FrameLayout.LayoutParams(
			(maxValue - minValue) * tickWidth * 10, LayoutParams.MATCH_PARENT));

			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setColor(Color.BLACK);
			linePaint.setStrokeWidth(6);
		}

		@Override
		protected void onDraw(final Canvas canvas) {

			super.onDraw(canvas);

			drawRuler(canvas, scrollOffset);

			canvas.drawText(getContext().getString(unit.getLabelResId()), scrollOffset
					+ halfWidth, viewHeight * 0.9f, paint);

			canvas.drawLine(scrollOffset + halfWidth, 0, scrollOffset
					+ halfWidth, viewHeight * 0.25f, linePaint);
		}

		private void drawRuler(final Canvas canvas, final int scrollOffset) {
			final int width = canvas.getClipBounds().width();

			canvas.drawLine(scrollOffset, 0, scrollOffset + width, 0, paint);
			// The clip bounds hold only the visible part, so only the ticks on screen are drawn.
			final int count = width / tickWidth;
			final int startTick = scrollOffset / tickWidth;
			for (int i = count + startTick; i > startTick; i--) {
				if (i % 10 == 0) {

					paint.setStrokeWidth(3);
					canvas.drawLine(tickWidth * i, 0, tickWidth * i, viewHeight * 0.24f,
							paint);
					// i / 10 is integer division, so tick 700 is labelled 70.
					canvas.drawText(minValue + i / 10 + "", tickWidth * i,
							viewHeight * 0.55f, paint);
					// The paint is shared, so the wider stroke is reset for the next mark.
					paint.setStrokeWidth(1);
					continue;
				}

				if (i % 5 == 0) {
					paint.setStrokeWidth(2);
					canvas.drawLine(i * tickWidth, 0, i * tickWidth,
							viewHeight * 0.18f, paint);
					paint.setStrokeWidth(1);
					continue;
				}

				canvas.drawLine(i * tickWidth, 0, i * tickWidth,
						viewHeight * 0.1f, paint);
			}

			canvas.drawLine(scrollOffset, viewHeight, scrollOffset + width,
					viewHeight, paint);
		}

		@Override
		protected void onSizeChanged(final int w, final int h, final int oldw,
				final int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			alignToValue();
		}

	}

	public void alignToValue() {
		// Inverts the onScrollChanged formula and jumps without animation.
		final int scrollX = (int) (tickWidth * 10 * (currentValue - minValue) - halfWidth);

		scrollTo(scrollX, 0);
	}

	public float getKilos() {

		// Converts from whichever unit is set, so callers always get kilograms.
		return unit.toKilograms(currentValue);

	}
}
