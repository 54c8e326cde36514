/*
 * Requests the user's delivery address list by posting type getUserDeliveryAddressList to
 * Login_URL, with the guid as key and the userId from MyApplication.getUserinfo(). The callback
 * receives a List of AddressEntity.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.AddressEntity;

import java.util.HashMap;
import java.util.List;

public class AddressServer extends BaseHttpRequestServer<List<AddressEntity>> {

	/**
	 * 获取收货地址列表
	 *
	 * */

	public void getAddress(Callback<List<AddressEntity>> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "getUserDeliveryAddressList");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("userId", MyApplication.getUserinfo().getUserId());
		post(NetConst.Login_URL, params, callback);
	}
}
