/*
 * Fetches the details of one banner by posting type getBannerDetails, the user's guid as key and
 * the caller's bannrId as bannerId to Login_URL. Results arrive as a List of BannerDetailsEntity.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.BannerDetailsEntity;

import java.util.HashMap;
import java.util.List;

public class BannerDetailsServer extends BaseHttpRequestServer<List<BannerDetailsEntity>> {
	/**
	 * 获取广告详情
	 *
	 * */

	public void getBannerDetails(String bannrId, Callback<List<BannerDetailsEntity>> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "getBannerDetails");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("bannerId", bannrId);
		post(NetConst.Login_URL, params, callback);
	}
}
