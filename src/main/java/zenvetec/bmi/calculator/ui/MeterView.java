/*
 * Shows a horizontally scrolling height ruler in inches or centimetres, where the value under the
 * centre line is the current height, and derives the weights that bound a BMI range at that
 * height. The outer scroll view holds the shared state (range, tick width, scroll offset, unit,
 * paint), and the inner ruler view draws from it. Tick i sits at x = i * tickWidth and stands for
 * minValue + i / 10. Each scroll updates currentValue, the result text and both weight strings,
 * and a tap moves one whole unit with a smooth scroll. updateWeights reads weightUnit, so
 * setWeightUnit has to be called before the first scroll or unit change.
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

import com.zenrolio.foundation.android.utils.locale.LocaleHelper;

import zenvetec.bmi.calculator.CalculatorSettings;
import zenvetec.bmi.calculator.utils.units.HeightUnit;
import zenvetec.bmi.calculator.utils.units.WeightUnit;

public class MeterView extends HorizontalScrollView {

	private int minValue = 0, maxValue = 250;

	public float currentValue;

	private int tickWidth = 10;

	private float minBmi = 18.5f;

	private float maxBmi = 25f;

	private int halfWidth;

	private int scrollOffset;

	private int viewHeight;

	private Paint paint = new Paint();

	public String lowerWeightText;

	public String upperWeightText;

	private MeterRulerView ruler;

	private HeightUnit unit;

	private WeightUnit weightUnit;

	private TextView result;

	public MeterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);

		setHorizontalScrollBarEnabled(false);
		setSmoothScrollingEnabled(true);

		paint.setTextScaleX(1.1f);

		final float value = CalculatorSettings.getSavedHeight();

		// A saved height of 0 is treated as none stored, so the default becomes 70 in or 175 cm.
		switch (CalculatorSettings.loadHeightUnit(
				LocaleHelper.getInstance().getRegion())) {
		case IN:
			currentValue = value == 0 ? 70 : value;
			minValue = 0;
			maxValue = 100;
			unit = HeightUnit.IN;
			break;
		case CM:
			currentValue = value == 0 ? 175 : value;
			minValue = 0;
			maxValue = 250;
			unit = HeightUnit.CM;
			break;
		}

		ruler = new MeterRulerView(context);
		addView(ruler);

		final GestureDetector detector = new GestureDetector(context,
				new MeterGestureListener());

		// The listener returns the detector's result, so events the gesture listener does not
		// handle stay with the scroll view for dragging and flinging.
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

		// Fifty ticks fill the visible width, so one unit is ten ticks and the window spans five
		// units: with width 500, tickWidth is 10 and one cm or inch is 100 px.
		tickWidth = width / 50;
		paint.setTextSize(viewHeight * 0.20f);

		// The ruler must be range * 10 ticks wide for the scroll view to reach maxValue, e.g. 250
		// * 10 * 10 = 25000 px for centimetres.
		ruler.setMinimumWidth((maxValue - minValue) * tickWidth * 10);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		// halfWidth is the centre line; the scroll, tap and alignToValue calculations all measure
		// from it.
		halfWidth = w / 2;
	}

	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl,
			final int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		scrollOffset = l;
		// The ruler draws its centre line and labels from scrollOffset, so it is redrawn too.
		ruler.invalidate();

		// Converts the pixel under the centre line into a value: with halfWidth 250 and tickWidth
		// 10, a scroll of 17250 gives 0 + 17500 / 100 = 175.
		currentValue = minValue + (halfWidth + l) / (tickWidth * 10.0f);

		updateText();
	}

	public HeightUnit getCurrentUnit() {

		return unit;
	}

	public void setWeightUnit(final WeightUnit unit) {

		weightUnit = unit;
	}

	private void updateText() {

		if (result != null) {
			final String text = formatValue(currentValue);
			result.setText(text);
		}

		// The weights are refreshed on every update, even when no result view is attached.
		updateWeights();
	}

	private String formatValue(final float v) {
		String text = "";

		switch (unit) {
		case IN:
			// Feet come from the value rounded to a tenth, so 71.96 shows 6' 0.0'', not 5' 12.0''.
			final int feet = (int) (Math.round(v * 10.0f) / 10.0f / 12);
			// Inches are what remains after whole feet, rounded to a tenth: 70.0 gives 5 feet and
			// 10.0 inches.
			final float inches = Math.round((v - feet * 12) * 10.0f) / 10.0f;
			text = feet + "' " + inches + "''";
			break;
		case CM:
			final int round = Math.round(v);
			text = round + " " + getContext().getString(unit.getLabelResId());
			break;
		}

		return text;
	}

	public HeightUnit toggleUnit() {
		final HeightUnit newUnit = unit.getOpposite();

		// In both branches the conversion is called while unit is IN, which is why IN converts
		// before the switch and CM after it.
		switch (unit) {
		case IN:
			minValue = 0;
			maxValue = 250;
			currentValue = unit.toCentimeters(currentValue);
			unit = newUnit;
			break;
		case CM:
			minValue = 0;
			maxValue = 100;
			unit = newUnit;
			currentValue = unit.fromCentimeters(currentValue);
			break;
		default:
			break;
		}

		// New layout params resize the ruler, and its onSizeChanged calls alignToValue, so the
		// scroll position follows the converted value.
		updateLayout();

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
	public void setUnit(final HeightUnit unit) {
		this.unit = unit;
		applyUnitRange();
	}

	private void applyUnitRange() {
		switch (unit) {
		case CM:
			minValue = 0;
			maxValue = 250;
			break;
		case IN:
			minValue = 0;
			maxValue = 100;
			break;
		default:
			break;
		}

		updateLayout();

	}

	/**
	 * Only updateWeights reads these bounds, so they show at the next scroll or unit change.
	 */
	public void setBmiRange(final float min, final float max) {
		minBmi = min;
		maxBmi = max;
	}

	class MeterGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(final MotionEvent e) {

			// A tap right of the centre steps up one whole unit and a tap on the left steps down:
			// 174.6 becomes 176 on the right.
			final int direction = e.getX() > halfWidth ? 1 : -1;
			currentValue = Math.round(currentValue) + direction;
			// This inverts the onScrollChanged formula; the scroll then recomputes currentValue
			// from the new position.
			final int scrollX = (int) (tickWidth * 10 * (currentValue - minValue) - halfWidth);
			smoothScrollTo(scrollX, 0);

			return true;
		}

		/**
		 * GestureDetector calls this only for a tap that is not followed by a second one, so a
		 * double tap steps once, through onDoubleTap.
		 */
		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {

			final int direction = e.getX() > halfWidth ? 1 : -1;
			currentValue = Math.round(currentValue) + direction;
			final int scrollX = (int) (tickWidth * 10 * (currentValue - minValue) - halfWidth);

			smoothScrollTo(scrollX, 0);

			return true;
		}
	}

	public class MeterRulerView extends View {

		private Paint linePaint;

		public MeterRulerView(final Context context) {
			super(context);

			setBackgroundColor(Color.rgb(240, 210, 0));
			// Until onMeasure runs, tickWidth is still its initial 10, so this width is replaced
			// later through setMinimumWidth and updateLayout.
			setLayoutParams(new FrameLayout.LayoutParams(
					(maxValue - minValue) * tickWidth * 10,
					LayoutParams.MATCH_PARENT));

			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setColor(Color.RED);
			linePaint.setStrokeWidth(6);
		}

		@Override
		protected void onDraw(final Canvas canvas) {

			super.onDraw(canvas);

			drawRuler(canvas, scrollOffset);

			// The indicator is drawn at scrollOffset + halfWidth in ruler coordinates, which is
			// the middle of the visible window.
			canvas.drawLine(scrollOffset + halfWidth, 0, scrollOffset
					+ halfWidth, viewHeight * 0.25f, linePaint);

			if (unit == HeightUnit.CM) {
				canvas.drawText(getContext().getString(unit.getLabelResId()), scrollOffset
						+ halfWidth, viewHeight * 0.9f, paint);
			}
		}

		private void drawRuler(final Canvas canvas, final int scrollOffset) {

			// The clip bounds cover only the visible part of the ruler, so count and startTick
			// limit drawing to the ticks on screen.
			final int width = canvas.getClipBounds().width();

			canvas.drawLine(scrollOffset, 0, scrollOffset + width, 0, paint);

			final int count = width / tickWidth;
			final int startTick = scrollOffset / tickWidth;

			switch (unit) {
			case CM:
				drawCmTicks(canvas, count, startTick);
				break;

			case IN:
				drawInchTicks(canvas, count, startTick);
				break;

			default:
				break;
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

	private void drawCmTicks(final Canvas canvas, final int count,
			final int startTick) {

		// Runs from the last visible tick down to the one after startTick.
		for (int i = count + startTick; i > startTick; i--) {
			if (i % 10 == 0) {

				paint.setStrokeWidth(3);
				canvas.drawLine(tickWidth * i, 0, tickWidth * i, viewHeight * 0.24f, paint);
				// i / 10 is integer division, so tick 1750 is labelled 175.
				canvas.drawText(minValue + i / 10 + "", tickWidth * i,
						viewHeight * 0.55f, paint);
				// The paint is shared by every mark and label, so each wider stroke is reset to 1
				// afterwards.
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

			canvas.drawLine(i * tickWidth, 0, i * tickWidth, viewHeight * 0.1f,
					paint);

		}
	}

	private void drawInchTicks(final Canvas canvas, final int count,
			final int startTick) {

		for (int i = count + startTick; i > startTick; i--) {
			if (i % 10 == 0) {

				paint.setStrokeWidth(2);
				// Every inch gets a full-height line, unlike the centimetre ruler.
				canvas.drawLine(tickWidth * i, 0, tickWidth * i, viewHeight,
						paint);

				final int value = minValue + i / 10;

				// every full foot gets a highlighted label
				if (value % 12 == 0) {
					// The default fill paint draws a solid block eight ticks wide behind the foot
					// label, and the label goes over it in yellow; black is restored because every
					// other mark uses the same paint.
					canvas.drawRect((i - 4) * tickWidth, viewHeight * 0.15f,
							(i + 4) * tickWidth, viewHeight * 0.45f, paint);

					paint.setColor(Color.rgb(224, 184, 0));
					canvas.drawText(value / 12 + " F", tickWidth * i,
							viewHeight * 0.4f, paint);
					paint.setColor(Color.BLACK);
				} else {
					// Other inches show their place within the foot above and the total inches
					// below: tick 700 shows 10 on top and 70 at the bottom, and tick 720 shows 6 F
					// and 72.
					canvas.drawText(value % 12 + "", (i - 2.3f) * tickWidth,
							viewHeight * 0.35f, paint);
				}

				canvas.drawText(minValue + i / 10 + "", (i + 2.3f) * tickWidth,
						viewHeight * 0.85f, paint);
				paint.setStrokeWidth(1);
				continue;
			}

			if (i % 5 == 0) {
				paint.setStrokeWidth(2);
				canvas.drawLine(i * tickWidth, 0, i * tickWidth,
						viewHeight * 0.18f, paint);
				// Half- and tenth-inch marks are mirrored at the bottom edge.
				canvas.drawLine(i * tickWidth, viewHeight * 0.82f, i
						* tickWidth, viewHeight, paint);
				paint.setStrokeWidth(1);
				continue;
			}

			canvas.drawLine(i * tickWidth, 0, i * tickWidth, viewHeight * 0.1f,
					paint);
			canvas.drawLine(i * tickWidth, viewHeight * 0.9f, i * tickWidth,
					viewHeight, paint);
		}

	}

	public void alignToValue() {
		// Jumps without animation: with currentValue 175, tickWidth 10 and halfWidth 250 it
		// scrolls to 17250.
		final int scrollX = (int) (tickWidth * 10 * (currentValue - minValue) - halfWidth);

		scrollTo(scrollX, 0);
	}

	public float getMeters() {

		// The unit converts the current value to centimetres, which is then divided into metres.
		final float value = unit.toCentimeters(currentValue);
		return value / 100;

	}

	public TextView getResult() {
		return result;
	}

	public void setResult(final TextView result) {
		this.result = result;
	}

	public void updateWeights() {

		final float meters = getMeters();
		// BMI is kg / m², so the weight at a bound is bmi * m²: at 1.75 m, 18.5 * 3.0625 ≈ 56.7 kg
		// and 25 * 3.0625 ≈ 76.6 kg.
		final float squared = meters * meters;
		// weights matching the BMI bounds at the current height, in the selected weight unit
		final float maxWeight = weightUnit.fromKilograms(maxBmi) * squared;
		final float minWeight = squared * weightUnit.fromKilograms(minBmi);

		final String formatString = getResources().getString(
				weightUnit.getFormatResId());

		// Both strings are public fields, filled from the unit's format resource.
		lowerWeightText = String.format(formatString, minWeight);
		upperWeightText = String.format(formatString, maxWeight);
	}
}
