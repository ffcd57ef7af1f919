/*
 * Draws a horizontal BMI scale: a colour-banded gradient bar with brackets marking the healthy
 * range, then a pointer and a rounded box holding the value, plus optional labels at the bar ends.
 * updateLayout derives bar geometry, paints and the gradient from the measured size, the
 * thresholds array and childMode. onMeasure calls it and clears bitmapDirty, so onDraw renders the
 * static scale once into cachedBitmap and then redraws only the indicator and labels each frame.
 * setChildThresholds and resetToAdultRanges swap band boundaries and healthy bounds, then rebuild.
 */
package zenvetec.bmi.calculator.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.util.ErrorReporter;

import zenvetec.bmi.calculator.R;

/**
 * Шкала значений ИМТ 
 */
public final class BmiResultView extends View {

	/**
	 * One colour per adult band: colour i covers values from thresholds[i] up to thresholds[i +
	 * 1].
	 */
	private final static int[] adultColors = { 
        Color.parseColor("#0B0ED6"),
        Color.parseColor("#0ACEF5"),
        Color.parseColor("#56DBFF"), 
        Color.parseColor("#3EF12F"),
        Color.parseColor("#FFD100"), 
        Color.parseColor("#FE763B"),
        Color.parseColor("#FF4800") 
    }; 

	/**
	 * Five child bands, read against the seven-entry threshold array built in setChildThresholds.
	 */
	private final static int[] childColors = { 
        Color.parseColor("#0B0ED6"),
        Color.parseColor("#0ACEF5"),
        Color.parseColor("#3EF12F"),
        Color.parseColor("#FFD100"), 
        Color.parseColor("#FE763B") 
    };

    private String[] categoryNames;
    private String[] childCategoryNames;
    /**
     * Band boundaries in ascending order. The loops read thresholds[i + 1] for every colour index
     * i, so the array needs one more entry than the active colour array; with adult colours only
     * entries 0 to 7 are read.
     */
    private float[] thresholds = new float[] { 10, 16, 17, 18.5f, 25, 30, 35, 40, 40 };
    /**
     * minBmi to maxBmi is the 30-unit span mapped onto the bar width; setValue clamps the pointer
     * position to it.
     */
    private int minBmi = 10;
    private int maxBmi = 40; 
    private int displayMax = 99;
    private int neutralColor = Color.rgb(150, 150, 150);


    private int[] activeColors;
	private Bitmap cachedBitmap;
    /**
     * False means cachedBitmap must be redrawn on the next onDraw; true means it can be reused.
     */
    private boolean bitmapDirty;
    private int measuredWidth;
    private int measuredHeight;
	private float value;
    private float displayValue;
    private float pixelsPerUnit;
	private float markerSize;
    private RectF barRect;
    private int barLeft; 
    private int barRight;
    private int barTop; 
    private int barBottom;
    private int barWidth;
    private int barHeight; 

    private Paint linePaint;
    private Paint barPaint;
    private Paint bitmapPaint;
    private Paint valuePaint;
    private Paint labelPaint;
    private Paint titlePaint;
    private Paint pointerPaint;

	private String leftLabel;
	private String rightLabel;
    boolean childMode;
    /**
     * Healthy-range bounds marked by the brackets under the bar; resetToAdultRanges sets them to
     * 18.5 and 25.
     */
    private float normalMinValue;
    private float normalMaxValue;
	private float cornerRadius;
	private String healthyRangeText;

    public BmiResultView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        categoryNames = getResources().getStringArray(R.array.weightCategoriesNames);
        childCategoryNames = getResources().getStringArray(R.array.weightCategoriesNamesForChildren);
		healthyRangeText = context.getString(R.string.healthyRange);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void updateLayout() {
        this.barLeft = getPaddingLeft();
        this.barRight = measuredWidth - getPaddingRight();
        this.barTop = getPaddingTop();
        this.barBottom = measuredHeight - getPaddingBottom();
        this.barWidth = this.barRight - this.barLeft; 
        this.barHeight = this.barBottom - this.barTop;

        // Example: a 600 px bar over 30 units gives 20 px per unit, so BMI 25 sits 300 px right of
        // barLeft.
        pixelsPerUnit = ((float)barWidth) / (maxBmi - minBmi); 
        // A quarter of the bar height; it is the value text size, and the label and title text
        // sizes are this divided by 2.5.
        markerSize = barHeight * 0.25f;

        // Vertical fractions are taken of barBottom, measured from the view top, so the bar spans
        // 50% to 70% of that height.
        barRect = new RectF(this.barLeft, this.barBottom * 0.5f, this.barRight, this.barBottom * 0.7f);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(1f);
        barPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setStrokeWidth(3);
        valuePaint.setAntiAlias(true);
	    valuePaint.setTextSize(markerSize);
	    valuePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
	    valuePaint.setTextScaleX(1.1f);
	    valuePaint.setTextAlign(Paint.Align.CENTER);
	    valuePaint.setColor(Color.WHITE);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setStrokeWidth(3);
        labelPaint.setAntiAlias(true);
	    labelPaint.setTextSize(markerSize / 2.5f);
	    labelPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
	    labelPaint.setTextAlign(Paint.Align.CENTER);
	    labelPaint.setColor(neutralColor);

        titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setStrokeWidth(3);
        titlePaint.setAntiAlias(true);
	    titlePaint.setTextSize(markerSize / 2.5f);
	    titlePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
	    titlePaint.setTextAlign(Paint.Align.CENTER);
	    titlePaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setAntiAlias(true);

        // Must be chosen before pointerPaint and the gradient are built, since both read
        // activeColors.
        activeColors = childMode ? childColors : adultColors;

        pointerPaint = new Paint();
        pointerPaint.setStyle(Paint.Style.FILL);
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(colorForBmi(value));

        float[] positions = new float[activeColors.length];
        int[] colors = new int[activeColors.length];
        float total = maxBmi - minBmi;
            
        for (int i = 0; i < activeColors.length; i++) {
            // Each colour is placed at its band's midpoint as a fraction of the bar: adult band 3
            // (18.5 to 25) gives ((18.5 + 25) / 2 - 10) / 30 ≈ 0.39. Between stops the colours
            // blend, and the gradient line runs from barLeft to barRight.
            positions[i] = (((thresholds[i + 1] + thresholds[i]) / 2) - minBmi) / total;
            colors[i] = activeColors[i];
        }
        LinearGradient linearGradient = new LinearGradient(barLeft, 0, barRight, 0, colors, positions, Shader.TileMode.REPEAT);
        barPaint.setShader(linearGradient); 
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces onDraw to rebuild the cached bitmap at the new size; measuredWidth and
        // measuredHeight must be stored before updateLayout reads them.
        this.bitmapDirty = false;
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        updateLayout();
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(final Canvas canvas) {
        if (this.getWidth() > 0 && getHeight() > 0) {
            if (this.bitmapDirty == false) {
                // The static scale is rendered once per rebuild; setValue needs only invalidate
                // because the indicator and labels are drawn over the bitmap on every frame.
                cachedBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas localCanvas = new Canvas(cachedBitmap);
                drawScale(localCanvas);
                canvas.drawBitmap(cachedBitmap, 0f, 0f, this.bitmapPaint);
                this.bitmapDirty = true;
            }
            else {
                canvas.drawBitmap(cachedBitmap, 0f, 0f, this.bitmapPaint);
            }
            // индикатор ИМТ
            drawIndicator(canvas);

            // подписи по краям шкалы
            drawLabels(canvas);
        }
        else {
            // A zero-size view draws nothing and reports its sizes through ErrorReporter.
            ErrorReporter.logError("IWB-28", new IllegalStateException("View size is incorrect in onDraw: " + "width = "
                + measuredWidth + ", height = " + measuredHeight + ", getWidth() = " + getWidth() + ", getHeight() = " + getHeight()));
        }
    }
    
    /**
     * Подписи по краям шкалы
     */
	private void drawLabels(Canvas canvas) {
		// Nothing is drawn until setLabels supplies both strings.
		if (leftLabel == null || rightLabel == null)
			return;

		// Left and right alignment keep each text inside its bar end, 12 px in. labelPaint is
		// shared with drawScale and keeps the alignment set here.
		labelPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(leftLabel, barLeft + 12, barBottom * 0.9f, labelPaint);
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(rightLabel, barRight - 12, barBottom * 0.9f, labelPaint);
	}
	
    /**
     * Индикатор ИМТ
     */
	private void drawIndicator(Canvas canvas) {
		pointerPaint.setColor(colorForBmi(value));
		// Центр индикатора
		float centerX = (value - minBmi) * pixelsPerUnit + barLeft;
		// The triangle's base is barWidth * 0.05 wide, and its tip reaches 0.5 * barBottom, the
		// top edge of barRect.
		Path pointerPath = createPointerPath(centerX, 0.4f * barBottom, barWidth * 0.05f, barBottom * 0.1f);
		canvas.drawPath(pointerPath, pointerPaint);

		// The value box is 3 * markerSize wide and centred on the pointer.
		float offset1 = markerSize * 1.5f;
		float offset2 = markerSize * 3.0f;
		float indicatorLeft = centerX - offset1;
		float indicatorTop = barTop;
		float indicatorRight = centerX + offset1;
		float indicatorBottom = barBottom * 0.42f;
		// Near an end the box is shifted inward and centerX moves with it, so the text stays in
		// the box while the pointer keeps the true position. Example: with barLeft 0, markerSize
		// 20 and value 10, the box runs from 0 to 60 with its text at 30.
		if (indicatorLeft < barLeft) {
			indicatorLeft = barLeft;
			indicatorRight = barLeft + offset2;
			centerX = barLeft + offset1;
		} else if (indicatorRight > barRight) {
			indicatorRight = barRight;
			indicatorLeft = barRight - offset2;
			centerX = barRight - offset1;
		}
		RectF rect = new RectF(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, pointerPaint);
		// Prints displayValue, which is not clamped to the scale, to one decimal using the default
		// locale's separator.
		canvas.drawText(String.format("%.1f", displayValue), centerX, barBottom * 0.35f, valuePaint);
		canvas.drawText(getContext().getString(R.string.bmi), centerX, barBottom * 0.1f, titlePaint);
	}
    
    /**
     * Стрелка индикатора
     */
	private Path createPointerPath(float centerX, float top, float halfWidth, float length) {
		Path pointerPath = new Path();
		pointerPath.moveTo(centerX - halfWidth / 2.0f, top);
		pointerPath.lineTo(centerX + halfWidth / 2.0f, top);
		pointerPath.lineTo(centerX, top + length);
		pointerPath.close();
		return pointerPath;
	}

    private void drawScale(final Canvas canvas) {
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);
		// The width of a sample string sets a fixed inset for the bracket end ticks, half of it in
		// from each bar end.
		float maxTextWidth = labelPaint.measureText("000.0 lbs");
		float halfMaxTextWidth = maxTextWidth / 2.0f;
		// Example with 20 px per unit and barLeft 0: the adult lower bound 18.5 maps to x = 170.
		float minX = (normalMinValue - minBmi) * pixelsPerUnit + barLeft;
        linePaint.setColor(childMode ? activeColors[1] : activeColors[2]);

        // Each bracket drops from the bar's bottom edge (0.7) to 0.75, runs toward its bar end,
        // then drops to 0.8.
        canvas.drawLine(minX, .75f * barBottom, minX,                           barBottom * .7f, linePaint);
        canvas.drawLine(barLeft + halfMaxTextWidth, barBottom * .75f, minX,     barBottom * .75f, linePaint);
        canvas.drawLine(barLeft + halfMaxTextWidth, barBottom * .75f, barLeft + halfMaxTextWidth, barBottom * .8f, linePaint);

		float maxX = (normalMaxValue - minBmi) * pixelsPerUnit + barLeft;
        linePaint.setColor(childMode ? activeColors[3] : activeColors[4]);

        canvas.drawLine(maxX, barBottom * .75f, maxX,                           barBottom * .7f, linePaint);
        canvas.drawLine(barRight - halfMaxTextWidth, barBottom * .75f, maxX,    barBottom * .75f, linePaint);
        canvas.drawLine(barRight - halfMaxTextWidth, barBottom * .75f, barRight - halfMaxTextWidth, barBottom * .8f, linePaint);

		float startX = minX + (maxX - minX) / 2;
		float x1 = barLeft + barWidth / 2;

		float labelWidth = labelPaint.measureText(healthyRangeText);
		float halfWidth = labelWidth / 2.0f;
        // The underline uses the healthy band's own colour: adult index 3 (18.5 to 25), child
        // index 2 (entry 2 to entry 5 of the percentiles).
        linePaint.setColor(childMode ? activeColors[2] : activeColors[3]);
        canvas.drawLine(x1 - halfWidth, .92f * barBottom, x1 + halfWidth, .92f * barBottom, linePaint);
        canvas.drawText("<", barLeft + barWidth / 4.0f, barBottom * .9f, labelPaint);
        canvas.drawText("<", barLeft + barWidth / 4.0f * 3.0f, barBottom * .9f, labelPaint);

		labelPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getContext().getString(R.string.healthyRange), x1, barBottom * .9f, labelPaint);
    }

	public void setValue(float newValue) {
        // The pointer position is clamped to minBmi..maxBmi, while the printed value is only
        // capped at displayMax. Example: 45 puts the pointer at the right end and prints 45.0, 120
        // prints 99.0, and 5 puts the pointer at the left end and prints 5.0.
        if (newValue > maxBmi) {
			this.value = maxBmi;
		} else if (newValue < minBmi) {
			this.value = minBmi;
		} else {
			this.value = newValue;
		}
        displayValue = newValue > displayMax ? displayMax : newValue;
        this.invalidate();
    }

    public int colorForBmi(float bmi) {
        // Fallback red is returned before updateLayout has set activeColors and for values at or
        // above the last boundary checked; adult value 40 is such a case, since 40 < 40 is false.
        int color = Color.parseColor("#FF0000");
        if (activeColors != null) {
            for (int i = 0; i < activeColors.length; i++) {
                // The first band whose upper boundary exceeds bmi wins: adult 24 stops at i = 3
                // because 24 < 25.
                if (bmi < thresholds[i + 1]) {
                    color = activeColors[i];
                    break;
                }
            }
        }
        return color;
    }

    public String categoryForBmi(float bmi) {
        if (childMode) {
            // The name arrays must hold at least as many entries as the matching colour array; a
            // value past every checked boundary gets the last name.
            String category = childCategoryNames[childCategoryNames.length - 1];;
            for (int i = 0; i < childColors.length; i++) {
                if (bmi < thresholds[i + 1]) {
                    category = childCategoryNames[i];
                    break;
                }
            }
            return category;
        } else {
            String category = categoryNames[categoryNames.length - 1];
            for (int i = 0; i < adultColors.length; i++) {
                if (bmi < thresholds[i + 1]) {
                    category = categoryNames[i];
                    break;
                }
            }
            return category;
        }
    }

    public void setChildThresholds(float[] percentileBounds) {
        if (percentileBounds != null) {
            // Reads entries 1, 2, 5, 6 and 7, so percentileBounds needs at least eight entries;
            // the healthy band runs from entry 2 to entry 5.
            thresholds = new float[] { 10, percentileBounds[1], percentileBounds[2], percentileBounds[5], percentileBounds[6], percentileBounds[7], 40 };
        } else {
            return;
        }
        // childMode must be set before updateLayout, which picks the colour array from it.
        childMode = true;
        normalMinValue = percentileBounds[2];
        normalMaxValue = percentileBounds[5];
        
        // Clearing bitmapDirty makes the next onDraw rebuild the cached scale with the new
        // gradient and brackets.
        bitmapDirty = false;
        updateLayout();
        this.invalidate();
    }
    
    public void resetToAdultRanges() {
    	// Restores the same boundaries as the field initializer, with 18.5 to 25 as the healthy
    	// range.
    	thresholds = new float[] { 10, 16, 17, 18.5f, 25, 30, 35, 40, 40 };
    	childMode = false;
    	normalMinValue = 18.5f;
    	normalMaxValue = 25f;
        bitmapDirty = false;
        updateLayout();
        this.invalidate();
    }

	public void setLabels(String leftLabel, String rightLabel) {
		// There is no invalidate here, so new labels appear on the next draw.
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
	}
}
