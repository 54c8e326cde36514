/*
 * Callback that also reports upload progress while a request's body is being sent.
 */
package com.base.lib.net.callback;

public abstract class UpLoadCallback<T> extends Callback<T> {
	
	/**
	 * 上传进度
	 */
	public abstract void onUploadProgress(float progress);
}
