/*
 * Adds, edits and deletes delivery addresses. Each method posts a parameter map to Login_URL
 * holding a type that names the operation, the user's guid as key, and the userId from
 * MyApplication.getUserinfo().
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;

public class AddAddressServer extends BaseHttpRequestServer<String> {

	/**
	 * 新增收货地址
	 * 
	 * */

	public void addAddressList(HashMap<String, String> params, Callback<String> callback) {
		// Writes into the caller's map, so after the call it holds type, key and userId, replacing
		// any values the caller stored under those names.
		params.put("type", "addUserAeliveryAddress");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("userId", MyApplication.getUserinfo().getUserId());
		post(NetConst.Login_URL, params, callback);

	}
	/**
	 * 修改收货地址
	 *
	 * */

	public void updateAddress(HashMap<String, String> params,Callback<String> callback) {
		params.put("type", "updateUserDeliveryAddress");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("userId", MyApplication.getUserinfo().getUserId());
		post(NetConst.Login_URL, params, callback);
	}
	
	/**
	 * 删除收货地址
	 *
	 * */
	public void delectAddress(String deliveryId,Callback<String> callback){
		// Deletion builds its own map and needs only the address's deliveryId from the caller.
		HashMap<String, String> params = new HashMap<>();
		params.put("deliveryId", deliveryId);
		params.put("type", "deleteUserDeliveryAddress");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("userId", MyApplication.getUserinfo().getUserId());
		post(NetConst.Login_URL, params, callback);
	}
}
