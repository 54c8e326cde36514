/*
 * Declares the GET and POST overloads that a concrete client implements; each one reports its
 * outcome through a Callback typed to the response.
 */
package com.base.lib.net;

import com.base.lib.net.callback.Callback;

import java.util.Map;

public abstract class HttpRequest<T> {
	
	protected abstract void get(String url, Map<String, String> map, Callback<T> callback);
	
	protected abstract void get(String uri, Callback<T> callback);
	
	protected abstract void post(String url, Map<String, String> params, Callback<T> callback);
	
	protected abstract void post(String url, String cmd, String json, Callback<T> callback);
	
}
