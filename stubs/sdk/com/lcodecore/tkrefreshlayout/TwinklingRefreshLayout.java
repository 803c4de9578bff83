// Stand-in for com.lcodecore:twinklingrefreshlayout TwinklingRefreshLayout: pull down to refresh,
// pull up to load more, around the first child (the list).
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

public class TwinklingRefreshLayout extends FrameLayout {

    /**
     * Null until setHeaderView is called, and while it is null a refresh shows nothing; the stub
     * makes no default header, unlike the library, which supplies its own header and footer.
     */
    private View mHeader;
    private View mBottom;
    private View mChild;
    private RefreshListenerAdapter mListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private final int mTouchSlop;
    private final int mTriggerDistance;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = DensityUtil.dp2px(context, 60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mChild = getChildAt(0);
    }

    public void setHeaderView(View header) {
        mHeader = replace(mHeader, header, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public void setBottomView(View bottom) {
        mBottom = replace(mBottom, bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The header and footer here are only shown or hidden as whole views and never follow the
     * finger, whereas the library's header and footer stretch with the pull as it happens.
     */
    private View replace(View old, View view, int gravity) {
        if (mChild == null) {
            mChild = getChildAt(0);
        }
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public void startRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return;
        }
        mRefreshing = true;
        show(mHeader, true);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (!mEnableLoadmore || mRefreshing || mLoading) {
            return;
        }
        mLoading = true;
        show(mBottom, true);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        mRefreshing = false;
        show(mHeader, false);
    }

    public void finishLoadmore() {
        mLoading = false;
        show(mBottom, false);
    }

    private void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            if (dy > mTouchSlop && mEnableRefresh && !canScroll(-1)) {
                return true;
            }
            if (dy < -mTouchSlop && mEnableLoadmore && !canScroll(1)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (dy > mTriggerDistance && !canScroll(-1)) {
                    startRefresh();
                } else if (dy < -mTriggerDistance && !canScroll(1)) {
                    startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canScroll(int direction) {
        return mChild != null && mChild.canScrollVertically(direction);
    }
}
