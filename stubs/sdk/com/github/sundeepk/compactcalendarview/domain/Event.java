// Stand-in for compact-calendar-view (app's fork) com.github.sundeepk.compactcalendarview.domain.Event:
// a coloured marker on a day.
package com.github.sundeepk.compactcalendarview.domain;

public class Event {

    private final int mColor;
    private final long mTimeInMillis;

    public Event(int color, long timeInMillis) {
        mColor = color;
        mTimeInMillis = timeInMillis;
    }

    public int getColor() {
        return mColor;
    }

    public long getTimeInMillis() {
        return mTimeInMillis;
    }
}
