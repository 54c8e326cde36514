/*
 * Runs HttpRequest's calls on OkHttp. Each get or post builds a Request and passes it to enqueue.
 * enqueue starts the call on one client shared by all instances and hands it the okhttp3 callback
 * that the subclass's getCallback builds around the caller's Callback. GET parameters go into the
 * query string, form posts into a form body, and JSON posts send cmd as a header.
 */
package com.base.lib.net;

import android.os.Handler;
import android.os.Looper;

import com.base.lib.net.callback.Callback;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HttpRequest on OkHttp: builds the request, enqueues it and lets the subclass wrap the callback.
 */
public abstract class OkHttpHttpRequestCore<T> extends HttpRequest<T> {

	private static OkHttpClient mClient;
	private static Handler mHandler;

	/**
	 * The client is built lazily with a 15 s connect timeout and a 30 s read timeout. Because the
	 * method is synchronized, concurrent first calls still create only one client.
	 */
	protected static synchronized OkHttpClient getClient() {
		if (mClient == null) {
			mClient = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return mClient;
	}

	/**
	 * Handler on the main looper; results are posted through it.
	 */
	public Handler getHander() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}

	public abstract okhttp3.Callback getCallback(Call call, Callback callback);

	private void enqueue(Request request, Callback<T> callback) {
		Call call = getClient().newCall(request);
		// How the response reaches the caller's callback is left entirely to the subclass.
		call.enqueue(getCallback(call, callback));
	}

	@Override
	protected void get(String url, Map<String, String> map, Callback<T> callback) {
		HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// HttpUrl encodes each key and value, so raw strings can be passed in the map.
				builder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		enqueue(new Request.Builder().url(builder.build()).build(), callback);
	}

	@Override
	protected void get(String uri, Callback<T> callback) {
		get(uri, null, callback);
	}

	/**
	 * 表单方式提交参数
	 */
	@Override
	protected void post(String url, Map<String, String> params, Callback<T> callback) {
		FormBody.Builder builder = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Entries with a null value are left out of the form, not sent empty.
				if (entry.getValue() != null)
					builder.add(entry.getKey(), entry.getValue());
			}
		}
		enqueue(new Request.Builder().url(url).post(builder.build()).build(), callback);
	}

	/**
	 * json方式提交，cmd作为请求头
	 */
	@Override
	protected void post(String url, String cmd, String json, Callback<T> callback) {
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
		enqueue(new Request.Builder().url(url).header("cmd", cmd).post(body).build(), callback);
	}
}
