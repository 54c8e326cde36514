/*
 * Callback whose result is a File and which also reports download progress.
 */
package com.base.lib.net.callback;

import java.io.File;

public abstract class FileCallBack extends Callback<File> {
	
	/**
	 * 下载进度
	 */
	public abstract void downLoadProgress(float progress);
}
