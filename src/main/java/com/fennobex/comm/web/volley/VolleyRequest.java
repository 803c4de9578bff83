/*
 * Builds Volley string requests, either GET or form POST, and sends each through add, which sets
 * the tag and timeout and queues it. The parsed body or the error goes to the listeners that the
 * VolleyInterface supplies. Parameters pass through withAppKey first, and FormRequest puts the
 * token, when one is given, into the headers.
 */
package com.fennobex.comm.web.volley;

import android.app.Activity;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.fennobex.app.RootApplication;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DeviceUtils;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley 请求的入口，请求都加入 RootApplication 的队列并带上 tag（页面销毁时据此取消）。
 * <ul>
 * <li>"Register" 的请求在请求头 "token" 中带上用户token（为空时不带）；</li>
 * <li>带 sign 的网关参数（APIUtils.getParams）补上签名所用的 appKey（ANDROID_ID）和 ver；</li>
 * <li>没有 "NoLoading" 的 postStringRegister 显示 CircleProgressbar4Dialog，由 VolleyInterface 关闭。</li>
 * </ul>
 * 返回内容没有声明字符集时按 UTF-8 解析。
 */
public class VolleyRequest {
	private static final int TIMEOUT_MS = 10000;
	private static final int TIMEOUT_5S_MS = 5000;
	private static final String LOADING_MSG = "加载中";

	/**
	 * Sends a GET with no token and no form fields; context is not used.
	 */
	public static void getStringRegisterNoLoading(Context context, String url, Object tag, VolleyInterface vif) {
		add(new FormRequest(Request.Method.GET, url, null, null, vif), tag, TIMEOUT_MS);
	}

	/**
	 * Form POST without a token header.
	 */
	public static void postString(Context context, String url, Object tag, Map<String, String> params, VolleyInterface vif) {
		add(new FormRequest(Request.Method.POST, url, null, withAppKey(context, params), vif), tag, TIMEOUT_MS);
	}

	public static void postStringRegister(Context context, String url, String token, Object tag,
			Map<String, String> params, VolleyInterface vif) {
		postStringRegister(context, url, token, LOADING_MSG, tag, params, vif);
	}

	public static void postStringRegister(Context context, String url, String token, String loadingMsg, Object tag,
			Map<String, String> params, VolleyInterface vif) {
		// The dialog needs a live Activity for its fragment manager. For any other context, or for
		// a finishing activity, the request still goes out, only without a dialog.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			CircleProgressbar4Dialog dialog = CircleProgressbar4Dialog.getInstance(loadingMsg);
			dialog.show(((Activity) context).getFragmentManager(), "loading");
			vif.setLoadingDialog(dialog);
		}
		postStringRegisterNoLoading(context, url, token, tag, params, vif);
	}

	public static void postStringRegisterNoLoading(Context context, String url, String token, Object tag,
			Map<String, String> params, VolleyInterface vif) {
		add(new FormRequest(Request.Method.POST, url, token, withAppKey(context, params), vif), tag, TIMEOUT_MS);
	}

	/**
	 * Same as postStringRegisterNoLoading with a 5 s timeout. Returns false, and sends nothing,
	 * when there is no network connection.
	 */
	public static boolean postStringRegisterNoLoading5S(Context context, String url, String token, Object tag,
			Map<String, String> params, VolleyInterface vif) {
		// When AppTools.cheackNetConnection reports no connection, nothing is queued and no
		// listener of vif is called, so the caller must handle the false return itself.
		if (!AppTools.cheackNetConnection(context)) {
			return false;
		}
		add(new FormRequest(Request.Method.POST, url, token, withAppKey(context, params), vif), tag, TIMEOUT_5S_MS);
		return true;
	}

	private static void add(Request<String> request, Object tag, int timeoutMs) {
		request.setTag(tag);
		// No retry: a POST that timed out may already have been handled by the server.
		request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
		RootApplication.getRequestQueue().add(request);
	}

	private static Map<String, String> withAppKey(Context context, Map<String, String> params) {
		// A null map, or one without "sign", is returned as it is. Otherwise a copy gets the extra
		// fields and the caller's map stays unchanged; for example {sign, id} becomes {sign, id,
		// appKey, ver}.
		if (params == null || !params.containsKey("sign")) {
			return params;
		}
		Map<String, String> all = new HashMap<>(params);
		all.put("appKey", String.valueOf(DeviceUtils.getAndroidId(context)));
		all.put("ver", APIUtils.ver);
		return all;
	}

	private static class FormRequest extends StringRequest {
		private final String token;
		private final Map<String, String> params;

		FormRequest(int method, String url, String token, Map<String, String> params, VolleyInterface vif) {
			// The listeners are taken from vif once, at construction.
			super(method, url, vif.getListener(), vif.getErrorListener());
			this.token = token;
			this.params = params;
		}

		@Override
		protected Map<String, String> getParams() {
			// Volley encodes these as the POST form body; a null map means no body.
			return params;
		}

		@Override
		public Map<String, String> getHeaders() {
			Map<String, String> headers = new HashMap<>();
			if (token != null && token.length() > 0) {
				headers.put("token", token);
			}
			return headers;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String parsed;
			try {
				// The charset comes from the Content-Type header, UTF-8 when none is given; an
				// unsupported charset name falls back to the platform default.
				parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			// Building the cache entry from the response headers lets the queue's cache follow the
			// server's caching headers.
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		}
	}
}
