/*
 * Drives a loading dialog around one OkHttp666.post request. start runs on the caller's thread
 * before the call is queued, while finish and fail run later on the main thread, so loadingDialog
 * is touched from both.
 */
package com.fennobex.network;

import android.app.Activity;
import android.content.Context;

import com.fennobex.comm.widget.CircleProgressbar4Dialog;

import okhttp3.Response;

/**
 * OkHttp666.post 的回调：parseNetworkResponse 在网络线程把返回解析成 T，
 * onSuccess 在主线程收到结果。showLoading 为 true 时请求期间显示加载框；
 * 网络错误或解析失败时提示 "请求失败，请联系管理员"。
 */
public abstract class RequestCallBack<T> {
	private final Context mContext;
	private final boolean showLoading;
	private CircleProgressbar4Dialog loadingDialog;

	public RequestCallBack(Context context, boolean showLoading) {
		this.mContext = context;
		this.showLoading = showLoading;
	}

	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onSuccess(T result, int id);

	void start() {
		// A finishing Activity, or a context that is not an Activity, gets no dialog, since
		// showing it needs the Activity's fragment manager.
		if (showLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			loadingDialog = CircleProgressbar4Dialog.getInstance("加载中");
			loadingDialog.show(((Activity) mContext).getFragmentManager(), "loading");
		}
	}

	void finish() {
		if (loadingDialog != null) {
			loadingDialog.dismissAllowingStateLoss();
		}
		// Cleared so that a second finish, such as fail after finish, does nothing.
		loadingDialog = null;
	}

	void fail(Exception e) {
		// Closes the dialog before the toast, so a failed request never leaves it open.
		finish();
		com.fennobex.utils.LogUtil.e(e.toString());
		ToastUtils.showToast(mContext, "请求失败，请联系管理员");
	}
}
