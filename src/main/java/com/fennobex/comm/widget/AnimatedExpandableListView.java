/*
 * Animates opening and closing of an ExpandableListView's groups. Expanding marks the group in the
 * adapter, so child rows built within one animation time slide in. Collapsing slides the group's
 * visible rows out and closes the group after that time. Both share the 250 ms duration and the
 * animation built by slide. Expanding without an AnimatedExpandableListAdapter is a plain
 * expandGroup.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open and close with their rows sliding in or out. Its
 * adapter extends AnimatedExpandableListAdapter and gives the rows through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int ANIMATION_DURATION = 250;
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter clears the field, so expanding then runs without animation.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        final AnimatedExpandableListAdapter animated = adapter;
        if (animated != null) {
            // Set before expandGroup, so the rows built for the newly opened group see the flag.
            animated.animatingGroup = groupPos;
            // Rows laid out later (scrolled in) come without the slide.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animated.animatingGroup = -1;
                }
            }, ANIMATION_DURATION);
        }
        return expandGroup(groupPos);
    }

    /**
     * Slides the group's visible rows up and out, then closes the group.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        boolean animated = false;
        for (int i = 0; i < getChildCount(); i++) {
            // Turns the i-th on-screen view into its packed group and child position, so only rows
            // of this group are animated.
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPos) {
                // The slide-out keeps its end state, so each row stays hidden until the delayed
                // collapse removes it.
                getChildAt(i).startAnimation(slide(false));
                animated = true;
            }
        }
        if (!animated) {
            // No row of the group is on screen, so the group closes at once with no delay.
            return collapseGroup(groupPos);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        // True reports that the collapse was scheduled, not its later result.
        return true;
    }

    private static Animation slide(boolean in) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, in ? -1 : 0, Animation.RELATIVE_TO_SELF, in ? 0 : -1));
        set.addAnimation(new AlphaAnimation(in ? 0 : 1, in ? 1 : 0));
        set.setDuration(ANIMATION_DURATION);
        // Only the slide-out keeps its end state; getChildView clears it from reused rows.
        set.setFillAfter(!in);
        return set;
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Group whose rows slide in when built; -1 means none.
         */
        private int animatingGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // A recycled row may still hold the finished slide-out, which would keep it invisible.
            view.clearAnimation();
            if (groupPosition == animatingGroup) {
                view.startAnimation(slide(true));
            }
            return view;
        }
    }
}
