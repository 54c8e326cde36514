/*
 * Fetches the default customer-service message for the current visitor by posting a
 * CustomerSerViceDefaultNews form to Login_URL.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.ServiceEntity;

import java.util.HashMap;
import java.util.Map;

public class ServiceServer extends BaseHttpRequestServer<ServiceEntity> {

	public void getInfo(Callback<ServiceEntity> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "CustomerSerViceDefaultNews");
		map.put("key", MyApplication.getUserinfo().getGuid());
		// When nobody is logged in, userId falls back to the guid, so the field is always present.
		if (MyApplication.getUserinfo().isLogined()) {
			map.put("userId", MyApplication.getUserinfo().getUserId());
		}else{
			map.put("userId", MyApplication.getUserinfo().getGuid());
		}
		this.post(NetConst.Login_URL, map, callback);
	}

}
