/*
 * Registers a user by adding key and type registUser to the caller's own map and posting it to
 * Register_URL.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;

public class RegisterServer extends BaseHttpRequestServer<String> {
	public void register(HashMap<String, String> map, Callback<String> callback) {
		// Writes into the caller's map, replacing any key or type entries it already holds.
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("type", "registUser");
		this.post(NetConst.Register_URL, map, callback);
	}

}
