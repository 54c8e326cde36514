/*
 * Adds or removes a variety in the user's own list. Both methods post the guid as key, the userId
 * and the given id as varietyId to Login_URL, differing only in type. Both pass the String reply
 * to the callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class EditSelfProductServer extends BaseHttpRequestServer<String> {

	/**
	 * 删除自选品种
	 *
	 * */

	public void delete(String id, Callback<String> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("type", "userDeleteVariety");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("userId", MyApplication.getUserinfo().getUserId());
		// The id argument names the variety, not the user.
		params.put("varietyId", id);
		post(NetConst.Login_URL, params, callback);
	}

	/**
	 * 增加自选品种
	 *
	 * */

	public void add(String id, Callback<String> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("type", "userAddVariety");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("userId", MyApplication.getUserinfo().getUserId());
		params.put("varietyId", id);
		post(NetConst.Login_URL, params, callback);
	}
}
