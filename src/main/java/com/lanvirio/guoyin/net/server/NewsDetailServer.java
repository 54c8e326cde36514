/*
 * Retrieves the details of one news item, sending its id as infoId with type getInfomationDetails;
 * the reply is typed as a list of NewsEntity and delivered to the caller's callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.NewsEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailServer extends BaseHttpRequestServer<List<NewsEntity>> {

	public void getNewsDetail(String id, Callback<List<NewsEntity>> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "getInfomationDetails");
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("infoId", id);
		this.post(NetConst.Login_URL, map, callback);
	}

}
