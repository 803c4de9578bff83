/*
 * Lets the user drag this layout's first child to the right by changing its left margin, and
 * reports an unlock once the drag covers three quarters of the width. When the finger lifts, a
 * Handler loop slides the child back to the left in 10 px steps every 10 ms. A new touch cancels
 * that loop. The layout needs at least one child, because every move uses getChildAt(0).
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennobex.comm.log.LOG;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.EcgSportActivity;

public class UnlockRelativeLayout extends RelativeLayout implements View.OnTouchListener, GestureDetector.OnGestureListener {
	GestureDetector mGestureDetector;
	private OnSlidingUnLockListener mSlidingUnLockListener;
	private EcgSportActivity mEcgTargetActivity;

	public UnlockRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, this);
		setOnTouchListener(this);
	}

	public UnlockRelativeLayout(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, this);
		setOnTouchListener(this);
	}

	public void setActivity(EcgSportActivity EcgTargetActivity) {
		this.mEcgTargetActivity = EcgTargetActivity;
	}
	public void setSlidingUnlockListener(OnSlidingUnLockListener mSlidingUnLockListener) {
		this.mSlidingUnLockListener = mSlidingUnLockListener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Stops any return slide in progress so the new drag starts from the current margin.
		mHandler.removeMessages(0);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		LOG.D("View", "dis:" + distanceX);
		// The child moves at twice the finger's speed: dragging 15 px right gives distanceX -15
		// and adds 30 to the margin.
		marginLeft -= distanceX * 2;
		updateView();
		return false;
	}

	private int marginLeft;

	private void updateView() {
		// The threshold is checked before the margin is applied, so once it is reached the child
		// stays at its last margin and the listener fires on every later scroll event.
		if (marginLeft >= this.getWidth() * 0.75) {
			if (mSlidingUnLockListener != null) {
				mSlidingUnLockListener.onSlidingUnLock();
			}
			return;
		}
		if (marginLeft <= 0) {
			marginLeft = 0;
		} else if (marginLeft >= getWidth()) {
			marginLeft = getWidth();
		}
		View v = getChildAt(0);
		// The cast depends on the child's layout-params type. If the type matches none of these
		// three, the margin is not applied.
		if (v.getLayoutParams() instanceof LayoutParams) {
			RelativeLayout.LayoutParams param = (LayoutParams) v.getLayoutParams();
			param.setMargins(marginLeft, 0, 0, 0);
			v.setLayoutParams(param);
		} else if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v.getLayoutParams();
			param.setMargins(marginLeft, 0, 0, 0);
			v.setLayoutParams(param);
		} else if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) v.getLayoutParams();
			param.setMargins(marginLeft, 0, 0, 0);
			v.setLayoutParams(param);
		}

	}

	Handler	mHandler	= new Handler() {
							@Override
							public void dispatchMessage(Message msg) {
								// After an unlock, marginLeft can be ahead of the child's real
								// position, so it is reset from the child's actual leftMargin.
								if (marginLeft >= getWidth() * 0.75) {
									marginLeft = ((ViewGroup.MarginLayoutParams) getChildAt(0).getLayoutParams()).leftMargin;
								}
								if (marginLeft == 0) {
									return;
								}
								// Steps toward 0, for example 35 → 25 → 15 → 5 → 0. The loop
								// reschedules itself until a message finds the margin already at
								// 0.
								if (marginLeft > 10) {
									marginLeft -= 10;
								} else if (marginLeft > 0) {
									marginLeft = 0;
								}
								updateView();
								mHandler.sendEmptyMessageDelayed(0, 10);
							};
						};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Finger-up starts the return slide and is not passed to the gesture detector.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mHandler.sendEmptyMessageDelayed(0, 10);
			return true;
		}
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public interface OnSlidingUnLockListener {
		void onSlidingUnLock();
	}

}
