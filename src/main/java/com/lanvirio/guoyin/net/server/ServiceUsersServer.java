/*
 * Lists the users tied to a customer-service account by sending the current user's id as
 * customerId with type customerSerViceUsers; the list reaches the caller through the callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.ServiceUserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceUsersServer extends BaseHttpRequestServer<List<ServiceUserEntity>> {

	public void getUsers(Callback<List<ServiceUserEntity>> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "customerSerViceUsers");
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("customerId", MyApplication.getUserinfo().getUserId());
		this.post(NetConst.Login_URL, map, callback);
	}

}
