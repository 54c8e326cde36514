/*
 * Runs HTTP calls whose result is decoded into one type T, and turns each completed call into
 * callbacks on a com.base.lib.net.callback.Callback. getCallback records each OkHttp Call in
 * mCalls and wraps the caller's callback in a DefaultCallback. When the call completes,
 * DefaultCallback removes it from mCalls, checks the JSON envelope and posts onSuccess or
 * onFailure, followed by onFinish, through the handler from getHander(). T is read in the
 * constructor from the runtime class's generic superclass, so instances are made as subclasses
 * such as new BaseHttpRequestServer<User>() {}. cancelAllRequest cancels every call still
 * recorded, and the cancellation failures that follow are dropped without any callback.
 */
package com.base.lib.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpRequestServer<T> extends OkHttpHttpRequestCore<T> {
	
	/**
	 * Gson adapter that reads JSON null, or a string that is not a number, as 0f instead of
	 * failing; on write the number passes through unchanged.
	 */
	public static final TypeAdapter<Number> FLOAT = new TypeAdapter<Number>() {
		@Override
		public void write(JsonWriter out, Number value) throws IOException {
			out.value(value);
		}
		
		@Override
		public Float read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return 0f;
			}
			try {
				return (float) in.nextDouble();
			} catch (NumberFormatException e) {
				return 0f;
			}
		}
	};
	/**
	 * Shared by all instances; getGson creates it on first use with default settings.
	 */
	private static Gson mGson;
	/**
	 * Canonical form of T; onResponse compares it with String.class to decide between delivering
	 * the raw text and parsing it with Gson.
	 */
	private Type type;
	/**
	 * Calls handed to getCallback that have not completed yet; the list is synchronized so that
	 * additions, removals and cancelAllRequest's sweep do not interleave.
	 */
	private List<Call> mCalls = Collections.synchronizedList(new ArrayList<Call>());
	
	public BaseHttpRequestServer() {
		type = getSuperclassTypeParameter(getClass());
	}
	
	/**
	 * Works only when the runtime class directly extends a parameterized type. For new
	 * BaseHttpRequestServer<User>() {} the generic superclass is BaseHttpRequestServer<User>, so
	 * this returns User. A subclass that extends the raw BaseHttpRequestServer gets a Class here
	 * and throws.
	 */
	static Type getSuperclassTypeParameter(Class<?> subclass) {
		Type superclass = subclass.getGenericSuperclass();
		if (superclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superclass;
		return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
	}
	
	private Gson getGson() {
		if (mGson == null) {
			GsonBuilder builder = new GsonBuilder();
			mGson = builder.create();
		}
		return mGson;
	}
	
	@Override
	public Callback getCallback(Call call, com.base.lib.net.callback.Callback callback) {
		mCalls.add(call);
		return new DefaultCallback(callback);
	}
	
	public void cancelAllRequest() {
		if (mCalls != null) {
			// Iterating a synchronized list needs a manual lock, and holding it keeps completion
			// callbacks from removing entries mid-loop.
			synchronized (mCalls) {
				for (int i = 0; i < mCalls.size(); i++) {
					Call call = mCalls.get(i);
					call.cancel();
				}
				mCalls.clear();
			}
		}
	}
	
	private void sendSuccess(final com.base.lib.net.callback.Callback<T> callback, final T t) {
		getHander().post(new Runnable() {
			@Override
			public void run() {
				// Separate try blocks make onFinish run even when onSuccess throws.
				try {
					callback.onSuccess(t);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					callback.onFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void sendFailure(final com.base.lib.net.callback.Callback<T> callback, final int httpCode, final String errorText) {
		getHander().post(new Runnable() {
			@Override
			public void run() {
				// onFailure and onFinish share one try, so an exception from onFailure skips
				// onFinish.
				try {
					callback.onFailure(httpCode, errorText);
					callback.onFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private class DefaultCallback implements Callback {
		private com.base.lib.net.callback.Callback<T> callback;
		
		public DefaultCallback(com.base.lib.net.callback.Callback<T> callBack) {
			this.callback = callBack;
		}
		
		@Override
		public void onFailure(Call call, IOException e) {
			mCalls.remove(call);
			// A call cancelled through cancelAllRequest fails with the message "Canceled"; such
			// failures produce no callback at all, not even onFinish.
			if (e == null || e.getMessage() == null || !e.getMessage().equalsIgnoreCase("Canceled")) {
				String errorText = "网络错误";
				// The checks are independent, so the last matching type wins; every transport
				// failure is reported with code 0.
				if (e != null && e instanceof SocketTimeoutException) {
					errorText = "连接服务器超时";
				}
				if (e != null && e instanceof ConnectException) {
					errorText = "连接服务器失败";
				}
				if (e != null && e instanceof UnknownHostException) {
					errorText = "找不到服务器，请检查网络";
				}
				e.printStackTrace();
				if (callback != null) {
					sendFailure(callback, 0, errorText);
				}
			}
		}
		
		@Override
		public void onResponse(Call call, Response response) {
			mCalls.remove(call);
			if (callback != null) {
				int code = response.code();
				try {
					String json = response.body().string();
					Log.e(this.getClass().getSimpleName(), "返回的数据" + json);
					// The body must be an object with a string result, a string reason and an int
					// result_code. For example,
					// {"result":"{\"id\":1}","reason":"ok","result_code":200} with T = User parses
					// the inner string into a User.
					if (code == 200) {
						JSONObject resultObjec = new JSONObject(json);
						String result = resultObjec.getString("result");
						// a missing "reason" field makes the response invalid
						resultObjec.getString("reason");
						int result_code = resultObjec.getInt("result_code");
						if (result_code == 200) {
							// When T is String the result text is passed through unparsed;
							// otherwise it is parsed as JSON into type.
							if (type == String.class) {
								sendSuccess(callback, (T) result);
							} else {
								T t = getGson().fromJson(result, type);
								sendSuccess(callback, t);
							}
						} else {
							// A result_code other than 200 is forwarded as the failure code; an
							// HTTP status other than 200 reports 0.
							if (result_code == 500) {
								sendFailure(callback, result_code, "服务器内部错误");
							} else {
								sendFailure(callback, result_code, "服务器内部错误");
							}
						}
					} else {
						sendFailure(callback, 0, "服务器内部错误");
					}
				} catch (IOException e) {
					e.printStackTrace();
					sendFailure(callback, 0, "网络错误");
				} catch (JSONException e) {
					e.printStackTrace();
					sendFailure(callback, 0, "数据解析错误");
				} catch (Exception e) {
					e.printStackTrace();
					sendFailure(callback, 0, "数据解析错误");
				}
			}
		}
	}
}
