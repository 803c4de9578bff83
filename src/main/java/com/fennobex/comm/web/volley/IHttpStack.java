/*
 * Wraps Volley's HttpClientStack around the HttpClient that HttpClientHelper supplies for a
 * context, and calls an optional listener with each request after the parent class has prepared it
 * and before it is sent.
 */
package com.fennobex.comm.web.volley;

import android.content.Context;

import com.android.volley.toolbox.HttpClientStack;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 封装HttpStack，在请求发送前通知监听者
 */
public class IHttpStack extends HttpClientStack
{
	/**
	 * 请求发送前执行该回调
	 */
	interface OnStartListener
	{
		void onStart(HttpUriRequest request);
	}

	OnStartListener startListener;

	
	public IHttpStack(Context context)
	{
		super(HttpClientHelper.getHttpClient(context));
	}

	@Override
	protected void onPrepareRequest(HttpUriRequest request) throws IOException
	{
		super.onPrepareRequest(request);
		// The field is read once so the null check and the call use the same listener, even if the
		// setter runs in between.
		OnStartListener startListener = this.startListener;
		if (startListener != null)
		{
			startListener.onStart(request);
		}
	}

	public void setOnStartListener(OnStartListener startListener)
	{
		this.startListener = startListener;
	}	
}
