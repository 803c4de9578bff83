/*
 * Adapts Volley's listener interfaces to two abstract callbacks, onSuccess(String) and
 * onError(VolleyError). The constructor builds a string response listener and an error listener.
 * Each listener first dismisses the optional loading dialog if the context's activity is neither
 * destroyed nor finishing, then hands the result to the subclass. getListener() and
 * getErrorListener() expose these listeners, and setLoadingDialog must be called before the
 * response arrives or the dialog is not closed.
 */
package com.fennobex.comm.web.volley;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.utils.ToastUtils;

import org.json.JSONObject;

public abstract class VolleyInterface {

	private Response.ErrorListener errorListener;

	private Response.Listener<JSONObject> jsonObjectListener;

	private Response.Listener<String> listener;

	private Context mContext;

	private DialogFragment loadingDialog;

	public VolleyInterface(Context context) {
		this.mContext = context;

		initListener();
		initErrorListener();
	}

	private void initListenerObject() {
		jsonObjectListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject object) {
				if (isValidContext(mContext)) {

					if (loadingDialog != null) {
						if (loadingDialog.isVisible()) {
							if (isValidContext(mContext)) {
								loadingDialog.dismissAllowingStateLoss();
							}
						}
					}
				}
			}
		};
	}

	/**
	 * c must be an Activity or the cast throws; isDestroyed needs API 17, which is why the method
	 * carries the annotation for that level.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static boolean isValidContext(Context c) {
		Activity activity = (Activity) c;
		if (!activity.isDestroyed() && !activity.isFinishing()) {
			return true;
		}
		Log.i("YXH",
				"Activity is invalid. isDestoryed-->" + activity.isDestroyed()
						+ " isFinishing-->" + activity.isFinishing());
		return false;
	}

	public abstract void onError(VolleyError error);

	public abstract void onSuccess(String response);

	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}

	public Response.Listener<JSONObject> getJsonObjectListener() {
		return jsonObjectListener;
	}

	public Response.Listener<String> getListener() {
		return listener;
	}

	public DialogFragment getLoadingDialog() {
		return loadingDialog;
	}

	/**
	 * On failure the order is: dismiss the dialog, run the subclass's onError, log the error, then
	 * show the same generic failure toast whatever onError did.
	 */
	public void initErrorListener() {
		errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				if (loadingDialog != null) {
					if (isValidContext(mContext)) {
						loadingDialog.dismissAllowingStateLoss();
					}
				}
				onError(error);

				Logg.e(error.toString());
				ToastUtils.showToast(mContext, "请求失败，请联系管理员");
			}
		};
	}

	public void initListener() {
		listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed with state loss allowed and only while the activity is
				// alive, so a response that arrives after the activity has gone skips the
				// dismissal but still reaches onSuccess.
				if (loadingDialog != null) {
					if (isValidContext(mContext)) {
						loadingDialog.dismissAllowingStateLoss();
					}
				}
				onSuccess(response);
			}
		};
	}

	public void setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setJsonObjectListener(
			Response.Listener<JSONObject> jsonObjectListener) {
		this.jsonObjectListener = jsonObjectListener;
	}

	public void setListener(Response.Listener<String> listener) {
		this.listener = listener;
	}

	public void setLoadingDialog(DialogFragment dialog) {
		this.loadingDialog = dialog;
	}

}
