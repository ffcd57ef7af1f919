/*
 * Lets the user pick a year and month by scrolling a horizontal strip of month names. The inner
 * MonthStripView is the scrolled child, sized in onMeasure to 14 years of month slots plus one
 * slot and the view width, with each slot a sixth of the view. It draws only the slots around the
 * scroll offset and highlights slot 3, the centre. onScrollChanged turns the pixel offset into
 * selectedIndex, selectedYear and selectedMonth and notifies the listener on index changes, while
 * scrollToSelectedDate applies the inverse mapping to restore the saved date.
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

import java.util.Calendar;

import zenvetec.bmi.calculator.CalculatorSettings;
import zenvetec.bmi.calculator.R;
import zenvetec.bmi.calculator.utils.DebugLog;

/**
 * Селектор года и месяца (прокручиваемая лента)
 */
public class DateSelectorView extends SnapScrollView {

    class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            float x = e.getX();
            // e.getX() is in this view's coordinates; the strip moves by the tap's distance from
            // the centre plus textSize. Example: with halfWidth 300 and textSize 18, a tap at 500
            // scrolls 218 px right.
            smoothScrollBy((int)(x - halfWidth + textSize), 0);

            return true;
        }
    }

    public interface OnDateChangedListener {
		void onDateChanged(int position);
	}

    public class MonthStripView extends View {

        private boolean atLeftEdge;
        private boolean atRightEdge;

        public MonthStripView(Context context) {
            super(context);
        }

        private void configureLayout() {
            DebugLog.log(viewHeight + " " + contentHeight);
            setBackgroundColor(Color.WHITE);

            // Example: viewWidth 600 gives monthWidth 100 and a width of 600 + 14 * 12 * 100 + 100
            // = 17500, leaving 16900 px, or 169 slots, of scroll.
            int w = viewWidth + (currentYear - startYear) * monthWidth * 12 + monthWidth;
            setLayoutParams(new FrameLayout.LayoutParams(w, viewHeight));            
        }      

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            drawMonths(canvas, scrollOffset);
        }
        
        private void drawMonths(Canvas canvas, int offset) {
            final int clipWidth = canvas.getClipBounds().width();

            int firstVisibleIndex = 0;
            // With the clip as wide as the view, six slots fit, so slots 0 to 6 are drawn;
            // monthIndex counts the whole slots scrolled past.
            int lastVisibleIndex = (clipWidth / monthWidth) + 1;
            int monthIndex = offset / (monthWidth);

            boolean isLastSixMonth = false;

            atLeftEdge = false;
            atRightEdge = false;

            // Near the start, leading slots are dropped one per slot of remaining offset; below
            // one slot only slots 3 onward are drawn and the year label is pinned.
            if (offset < monthWidth * 3) {
                firstVisibleIndex = 1;
            }
            if (offset < monthWidth * 2) {
                firstVisibleIndex = 2;
            }
            if (offset < monthWidth) {
                firstVisibleIndex = 3;
                atLeftEdge = true;
            }

            final int viewMaxScroll = this.getWidth() - clipWidth;

            // Trailing slots are dropped the same way near the end; atRightEdge needs the offset
            // to equal the maximum scroll exactly.
            if (offset > viewMaxScroll - 2 * monthWidth) {
                lastVisibleIndex = 6;
                isLastSixMonth = true;
            }

            if (offset > viewMaxScroll - monthWidth) {
                lastVisibleIndex = 5;
                isLastSixMonth = true;
            }

            if (offset == viewMaxScroll) {
                lastVisibleIndex = 4;
                isLastSixMonth = true;
                atRightEdge = true;
            }

            for (int i = firstVisibleIndex; i < lastVisibleIndex; ++i) {
                // Adding 12 keeps the index non-negative, as startMonthOffset can be as low as -4.
                String text = monthNames[(startMonthOffset + 12 + monthIndex + i) % 12];

                float y = contentTop + textSize * 1.5f;

                boolean needReset = false;

                // The first and last drawn slots show entries 12 and 13 of the months array
                // instead of a month, so that array needs at least 14 entries.
                if (firstVisibleIndex != 0 && firstVisibleIndex == i) {
                    // first item
                    labelPaint.setTextAlign(Paint.Align.RIGHT);
                    highlightPaint.setTextAlign(Paint.Align.RIGHT);
                    needReset = true;
                    text = monthNames[12];
                    y = contentTop + contentHeight * 0.6f;
                }
                else if (isLastSixMonth && (lastVisibleIndex - 1) == i) {
                    // last item
                    labelPaint.setTextAlign(Paint.Align.LEFT);
                    highlightPaint.setTextAlign(Paint.Align.LEFT);
                    needReset = true;
                    text = monthNames[13];
                    y = contentTop + contentHeight * 0.6f;
                }

                // Slot 3 lies three slots from the left edge, the centre of a six-slot view, and
                // is drawn with highlightPaint.
                if (i == 3) {
                    canvas.drawText(text, (monthIndex + i) * monthWidth, y, highlightPaint);
                }
                else {
                    canvas.drawText(text, (monthIndex + i) * monthWidth, y, labelPaint);
                }

                // Alignment is restored so that later slots and the year label are centred again.
                if (needReset) {
                    labelPaint.setTextAlign(Paint.Align.CENTER);
                    highlightPaint.setTextAlign(Paint.Align.CENTER);
                }
            }

            // top border
            canvas.drawLine(offset, 0, offset + clipWidth, 0, labelPaint);
            // bottom border
            canvas.drawLine(offset, viewHeight, offset + clipWidth, viewHeight, labelPaint);

            // draw label with selected year
            float y = contentTop + contentHeight * 0.8f;

            // At an edge the year is pinned to a slot; otherwise it is drawn at the view centre in
            // content coordinates.
            if (atLeftEdge) {
                // lock year label to fixed position
                canvas.drawText("" + selectedYear, (monthIndex + 4) * monthWidth, y, labelPaint);
            } else if (atRightEdge) {
                // lock year label to fixed position
                canvas.drawText("" + selectedYear, (monthIndex + 2) * monthWidth, y, labelPaint);
            } else {
                // year label follows the scroll position
                canvas.drawText("" + selectedYear, halfWidth + offset, y, highlightPaint);
            }
        }

    }

    private String[] monthNames;
    /**
     * Starts at 1 so the divisions in drawMonths and onScrollChanged can't divide by zero before
     * the first measure.
     */
    private int monthWidth = 1;
    private Paint labelPaint;
    private Paint highlightPaint;
    private float textSize;
    private int startYear; // Номер первого года, который виден на экране при запуске
    private int currentYear;
    private int savedYear;
    private int contentTop;
    private int contentHeight;
    private int savedMonth;
    private int selectedYear;
    private int selectedMonth;
    private int selectedIndex;
    private int scrollOffset;
    private int halfWidth;
    private int lastReportedPosition;
    private int viewWidth, viewHeight;
    private MonthStripView monthStrip;
    
    private int startMonthOffset; // смещение для первого месяца, который виден на экране при запуске
    private OnDateChangedListener dateChangedListener;

    public DateSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        monthNames = getResources().getStringArray(R.array.months);
        Calendar c = Calendar.getInstance();

        // currentYear is five years back and startYear 19 years back; startMonthOffset is that
        // calendar month minus 4, so it ranges from -4 to 7.
        c.add(Calendar.YEAR, -5);
        currentYear = c.get(Calendar.YEAR);

        c.add(Calendar.YEAR, -14);
        startYear = c.get(Calendar.YEAR);

        startMonthOffset = c.get(Calendar.MONTH) - 4;
        savedMonth = CalculatorSettings.getSavedMonth(startMonthOffset);
        savedYear = CalculatorSettings.getSavedYear(startYear);
        selectedYear = savedYear;
        selectedMonth = savedMonth;
        // 19 * 12 + 1 = 229 is the index at scroll offset 0, and it falls by one for each slot
        // scrolled.
        selectedIndex = 19 * 12 + 1;

        monthStrip = new MonthStripView(context);
        addView(monthStrip);
        GestureDetector gestureDetector = new GestureDetector(context, new SingleTapListener());

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }
    
    @Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (viewWidth != 0) {
            // The strip is set up and scrolled to the saved date only when the month width changes,
            // so a later measure neither requests another layout nor undoes the user's scrolling.
            if (monthWidth != viewWidth / 6) {
                monthWidth = viewWidth / 6;
                monthStrip.configureLayout();
                monthStrip.setMinimumWidth(viewWidth + (currentYear - startYear) * monthWidth * 12 + monthWidth);

                // The strip is scrolled once it is laid out, as it can't scroll further than its width.
                post(this::scrollToSelectedDate);
            }
            // Paints are rebuilt on every measure with a non-zero width, because text size follows
            // the measured height.
            initPaints();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    private void initPaints() {
		contentTop = getPaddingTop();
		// Text size is 18% of the height inside padding; the highlight paint copies labelPaint and
		// is 20% larger.
		contentHeight = viewHeight - getPaddingBottom() - contentTop;
		textSize = contentHeight * 0.18f;
	    labelPaint = new Paint();
	    labelPaint.setAntiAlias(true);
	    labelPaint.setColor(Color.rgb(180, 180, 180));
	    labelPaint.setTextAlign(Paint.Align.CENTER);
	    labelPaint.setTextSize(textSize);
	    labelPaint.setTextScaleX(1.1f);
	    // highlight label paint
	    highlightPaint = new Paint(labelPaint);
	    highlightPaint.setColor(Color.rgb(51, 181, 229));
	    highlightPaint.setTextSize(textSize * 1.2f);
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the view width, used as the centre for taps and for the unpinned year label.
        halfWidth = w / 2;

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        scrollOffset = l;
        // Example with startMonthOffset -4 at offset 0: 0 - 4 + 15 = 11 gives month 11 and year
        // startYear - 1 + 0 = startYear - 1, with index 229.
        selectedIndex = (19 * 12 + 1) - (scrollOffset / monthWidth);
        selectedYear = startYear - 1 + ((scrollOffset / monthWidth + startMonthOffset + 3 + 12) / 12);
        selectedMonth = (scrollOffset / monthWidth + startMonthOffset + 3 + 12) % 12;

        // The listener only hears about index changes, and lastReportedPosition starts at 0.
        if (dateChangedListener != null && lastReportedPosition != selectedIndex) {
            dateChangedListener.onDateChanged(selectedIndex);
            lastReportedPosition = selectedIndex;
        }
    }

    /**
     * Возвращает выбранный год 
     */
    public int getSelectedYear() {
        return selectedYear;
    }

    /**
     * Возвращает индекс выбранного месяца
     */
    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setTo(int i) {
        switch (i) {
            // 0 scrolls to the start, 1 to half the strip width and 2 to the full width; other
            // values do nothing.
            case 0:
                smoothScrollTo(0, 0);
                break;
            case 1:
                smoothScrollTo(monthStrip.getWidth() / 2, 0);
                break;
            case 2:
                smoothScrollTo(monthStrip.getWidth(), 0);
                break;
		default:
			break;
        }
    }

    public void scrollToSelectedDate() {
    	// Inverse of the mapping in onScrollChanged: for savedMonth 0 to 11, the slot count
    	// computed here maps back to savedYear and savedMonth there. A result of 0 or less leaves
    	// the strip where it is.
    	int initialScroll = monthWidth * ((savedYear - startYear) * 12 - 3 - startMonthOffset) + monthWidth * savedMonth;
        if (initialScroll > 0) {
            smoothScrollTo(initialScroll, 0);
        }

        // Reports the selectedIndex current at call time, before the smooth scroll moves; the
        // scroll's own onScrollChanged calls report the later indices.
        if (dateChangedListener != null)
            dateChangedListener.onDateChanged(selectedIndex);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.dateChangedListener = listener;
    }
}
