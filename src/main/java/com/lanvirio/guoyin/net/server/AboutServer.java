/*
 * Fetches the about-us text by posting type about to Login_URL, with the guid from
 * MyApplication.getUserinfo() as key. The reply goes to the given String callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class AboutServer extends BaseHttpRequestServer<String> {

	/**
	 * 关于我们
	 *
	 * */

	public void getAbout(Callback<String> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("type", "about");
		params.put("key", MyApplication.getUserinfo().getGuid());
		post(NetConst.Login_URL, params, callback);
	}
}
