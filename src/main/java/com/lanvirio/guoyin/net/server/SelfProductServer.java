/*
 * Fetches the optional varieties list, choosing the request type by login state: a logged-in user
 * gets optionalVarities with the user id, otherwise optionalVarities_unLogin without one.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.SelfProductEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfProductServer extends BaseHttpRequestServer<List<SelfProductEntity>> {

	public void queryProduct(Callback<List<SelfProductEntity>> callback) {
		Map<String, String> map = new HashMap<>();
		if (MyApplication.getUserinfo().isLogined()) {
			map.put("type", "optionalVarities");
			map.put("userId", MyApplication.getUserinfo().getUserId());
		} else {
			map.put("type", "optionalVarities_unLogin");
		}
		// key is added in both branches, after the type is chosen.
		map.put("key", MyApplication.getUserinfo().getGuid());
		this.post(NetConst.Login_URL, map, callback);
	}

}
