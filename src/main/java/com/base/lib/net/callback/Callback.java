/*
 * Receives a request's decoded result or its failure; onFinish runs afterward and does nothing by
 * default.
 */
package com.base.lib.net.callback;

public abstract class Callback<T> {
	
	public abstract void onSuccess(T t);
	
	public abstract void onFailure(int code, String errMsg);
	
	public void onFinish() {
		
	}
}
