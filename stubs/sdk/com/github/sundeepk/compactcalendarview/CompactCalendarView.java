// Stand-in for the app's fork of compact-calendar-view com.github.sundeepk.compactcalendarview.CompactCalendarView:
// a month grid (weeks start on Monday) with event dots under the days; tap selects a day, a
// horizontal swipe or showPreviousMonth/showNextMonth changes the month.
package com.github.sundeepk.compactcalendarview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CompactCalendarView extends View {

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    /** Asked before a swipe to the next month; true stops it. */
    public interface OnRightScrollLimitListener {
        boolean isThisMonth();
    }

    private Calendar mMonth;
    private Calendar mSelected;
    private TimeZone mTimeZone = TimeZone.getDefault();
    private Locale mLocale = Locale.getDefault();
    private String[] mDayColumnNames = {"M", "T", "W", "T", "F", "S", "S"};
    private boolean mDrawDaysHeader = true;
    private boolean mIndicatorsBelowSelectedDays;
    private int mSelectedTextColor = Color.WHITE;
    private int mCurrentTextColor = Color.BLACK;
    private Bitmap mSelectedDayBitmap;
    private Bitmap mCurrentDayBitmap;
    private final List<Event> mEvents = new ArrayList<Event>();
    private CompactCalendarViewListener mListener;
    private OnRightScrollLimitListener mRightScrollLimitListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompactCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        resetCalendars();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // In the library, the month follows a horizontal drag and settles with an
                // animation. Here a fling swaps the month at once with no animation.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX > 0) {
                    showPreviousMonth();
                } else if (mRightScrollLimitListener == null || !mRightScrollLimitListener.isThisMonth()) {
                    showNextMonth();
                }
                return true;
            }
        });
    }

    private void resetCalendars() {
        mSelected = Calendar.getInstance(mTimeZone, mLocale);
        mMonth = startOfDay(mSelected.getTimeInMillis());
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    private Calendar startOfDay(long time) {
        Calendar calendar = Calendar.getInstance(mTimeZone, mLocale);
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public void setLocale(TimeZone timeZone, Locale locale) {
        mTimeZone = timeZone;
        mLocale = locale;
        resetCalendars();
        invalidate();
    }

    public void shouldDrawIndicatorsBelowSelectedDays(boolean draw) {
        mIndicatorsBelowSelectedDays = draw;
    }

    public void setShouldDrawDaysHeader(boolean draw) {
        mDrawDaysHeader = draw;
    }

    public void setOnRightScrollLimitListener(OnRightScrollLimitListener listener) {
        mRightScrollLimitListener = listener;
    }

    public void setDayColumnNames(String[] names) {
        mDayColumnNames = names;
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
    }

    public void setCurrentTextColor(int color) {
        mCurrentTextColor = color;
    }

    public void setSelectedDayBackgroudBitmap(Bitmap bitmap) {
        mSelectedDayBitmap = bitmap;
    }

    public void setCurrentDayBackgroudBitmap(Bitmap bitmap) {
        mCurrentDayBitmap = bitmap;
    }

    public void setListener(CompactCalendarViewListener listener) {
        mListener = listener;
    }

    public void addEvents(List<Event> events) {
        mEvents.addAll(events);
        invalidate();
    }

    public void removeAllEvents() {
        mEvents.clear();
        invalidate();
    }

    public void showPreviousMonth() {
        scrollMonth(-1);
    }

    public void showNextMonth() {
        scrollMonth(1);
    }

    /** Moves by the given number of months and selects the new month's first day. */
    private void scrollMonth(int months) {
        mMonth.add(Calendar.MONTH, months);
        mSelected = (Calendar) mMonth.clone();
        invalidate();
        if (mListener != null) {
            mListener.onMonthScroll(mMonth.getTime());
        }
    }

    private int rows() {
        return mDrawDaysHeader ? 7 : 6;
    }

    /** Column of the month's first day, Monday = 0. */
    private int firstColumn() {
        return (mMonth.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(rows() * rowHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows();
        int row = (int) (y / cellHeight) - (mDrawDaysHeader ? 1 : 0);
        int day = row * 7 + (int) (x / cellWidth) - firstColumn() + 1;
        if (row < 0 || day < 1 || day > mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        mSelected = (Calendar) mMonth.clone();
        mSelected.set(Calendar.DAY_OF_MONTH, day);
        invalidate();
        if (mListener != null) {
            mListener.onDayClick(mSelected.getTime());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows();
        float textOffset = mPaint.getTextSize() / 3;
        int firstRow = 0;
        if (mDrawDaysHeader) {
            mPaint.setColor(Color.GRAY);
            for (int i = 0; i < 7 && i < mDayColumnNames.length; i++) {
                canvas.drawText(mDayColumnNames[i], cellWidth * (i + 0.5f), cellHeight / 2 + textOffset, mPaint);
            }
            firstRow = 1;
        }
        Calendar today = Calendar.getInstance(mTimeZone, mLocale);
        Calendar day = (Calendar) mMonth.clone();
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int cell = firstColumn() + d - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            float cy = cellHeight * (firstRow + cell / 7 + 0.5f);
            boolean selected = sameDay(day, mSelected);
            boolean current = sameDay(day, today);
            Bitmap background = selected ? mSelectedDayBitmap : current ? mCurrentDayBitmap : null;
            if (background != null) {
                float r = Math.min(cellWidth, cellHeight) / 2 - 2;
                canvas.drawBitmap(background, null, new RectF(cx - r, cy - r, cx + r, cy + r), null);
            }
            mPaint.setColor(selected ? mSelectedTextColor : current ? mCurrentTextColor : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy + textOffset, mPaint);
            if (selected && !mIndicatorsBelowSelectedDays) {
                continue;
            }
            float dotX = cx;
            for (Event event : mEvents) {
                if (sameDay(day, startOfDay(event.getTimeInMillis()))) {
                    mPaint.setColor(event.getColor());
                    canvas.drawCircle(dotX, cy + cellHeight * 0.4f, cellHeight * 0.05f, mPaint);
                    dotX += cellHeight * 0.15f;
                }
            }
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
