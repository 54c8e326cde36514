/*
 * Requests the banner list by posting only type getBanners and the user's guid as key to
 * Login_URL. The callback receives an ArrayList of BannerEntity.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.BannerEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerServer extends BaseHttpRequestServer<ArrayList<BannerEntity>> {
	/**
	 * 获取广告图片链接
	 *
	 * */

	public void getBannerImage(Callback<ArrayList<BannerEntity>> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "getBanners");
		params.put("key", MyApplication.getUserinfo().getGuid());
		post(NetConst.Login_URL, params, callback);
	}
}
