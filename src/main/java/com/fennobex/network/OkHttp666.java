package com.fennobex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.fennobex.comm.utils.APIUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 表单请求，以及手机号等字段的加密。
 * <p>
 * AES scheme (the server must use the same): AES/ECB/PKCS5Padding with the 16 UTF-8 bytes of
 * AES_KEY as the AES-128 key; the plain text is UTF-8; the cipher text is standard Base64
 * (with "=" padding, no line breaks).
 */
public class OkHttp666 {
	private static final String AES_KEY = "fennobex-aes-key";
	private static final String AES_MODE = "AES/ECB/PKCS5Padding";

	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(10, TimeUnit.SECONDS)
			.build();

	public static String encryptAES(String text) {
		try {
			Cipher cipher = Cipher.getInstance(AES_MODE);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			com.fennobex.utils.LogUtil.e(e.toString());
			return "";
		}
	}

	/**
	 * Returns "" for null or for text that is not a cipher text of this scheme.
	 */
	public static String decryptAES(String text) {
		if (text == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(AES_MODE);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] out = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			com.fennobex.utils.LogUtil.e(e.toString());
			return "";
		}
	}

	/**
	 * MD5 of the UTF-8 bytes, lowercase hex.
	 */
	public static String getMD5(String text) {
		return APIUtils.getMD5(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * POSTs the params as a form. The result reaches callBack.onSuccess on the main thread.
	 */
	public static <T> void post(Context context, Map<String, String> params, String url, final RequestCallBack<T> callBack) {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				body.add(entry.getKey(), entry.getValue());
			}
		}
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.start();
		CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.fail(e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					final T result = callBack.parseNetworkResponse(response, 0);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.finish();
							callBack.onSuccess(result, 0);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.fail(e);
						}
					});
				} finally {
					response.close();
				}
			}
		});
	}
}
