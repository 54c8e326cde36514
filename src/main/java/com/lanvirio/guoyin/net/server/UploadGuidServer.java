/*
 * Registers a guid with the server: the caller supplies it, it is sent as guid, and the request
 * carries no key field from the user info.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;

import java.util.HashMap;
import java.util.Map;

public class UploadGuidServer extends BaseHttpRequestServer<String> {

	public void upload(String Guid, Callback<String> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "uploadGUID");
		map.put("guid", Guid);
		this.post(NetConst.Login_URL, map, callback);
	}
}
