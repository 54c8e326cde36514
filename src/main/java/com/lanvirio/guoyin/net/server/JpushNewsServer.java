/*
 * Fetches one news item by id, posting a getInfomationInfo form with the current guid as key to
 * Login_URL and passing the parsed list to the caller's callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.JpushNewsEntity;

import java.util.HashMap;
import java.util.List;

public class JpushNewsServer extends BaseHttpRequestServer<List<JpushNewsEntity>> {

	public void getJpushNews(String newsId, Callback<List<JpushNewsEntity>> callback) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "getInfomationInfo");
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("infoId", newsId);
		this.post(NetConst.Login_URL, map, callback);
	}

}
