/*
 * Serves two paged news queries that share one page-size field: getNews reads the latest news
 * list, and getNewsById reads the list within one subcategory. Both post to Login_URL with the
 * guid key and hand the list to the callback.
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

public class NewsServer extends BaseHttpRequestServer<List<NewsEntity>> {
	/**
	 * Shared by both methods, so each page asks for 10 rows.
	 */
	private int pagesize = 10;

	public void getNews(int skip, Callback<List<NewsEntity>> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("type", "getNewInfomationLists");
		map.put("pagesize", pagesize + "");
		map.put("skip", skip + "");
		this.post(NetConst.Login_URL, map, callback);
	}
	
	public void getNewsById(String id, int skip, Callback<List<NewsEntity>> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("type", "getInfomationSubCatagoryLists");
		map.put("pageSize", pagesize + "");
		map.put("skip", skip + "");
		// id selects the subcategory through infoSubCatagoryId.
		map.put("infoSubCatagoryId", id);
		this.post(NetConst.Login_URL, map, callback);
	}
	

}
