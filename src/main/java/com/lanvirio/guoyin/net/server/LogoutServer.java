/*
 * Tells the server that the current user is logging out, sending the guid and user id read from
 * the application's user info; it takes no callback and discards the response.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class LogoutServer extends BaseHttpRequestServer<String> {

	public void logout() {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("userId", MyApplication.getUserinfo().getUserId());
		map.put("type", "logout");
		// Both callback methods are empty, so neither success nor failure reaches the caller or
		// the UI.
		this.post(NetConst.Login_URL, map, new Callback<String>() {

			@Override
			public void onSuccess(String s) {

			}

			@Override
			public void onFailure(int code, String msg) {

			}
		});

	}

}
