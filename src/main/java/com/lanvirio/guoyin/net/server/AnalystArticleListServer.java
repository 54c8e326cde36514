/*
 * Pages through one analyst's article titles. Each call posts type AnalystArticleList, the user's
 * guid as key, the analystId, the caller's skip and a fixed pageSize of 10 to Login_URL.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.ArticleTitleEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalystArticleListServer extends BaseHttpRequestServer<List<ArticleTitleEntity>> {
	private  int pageSize = 10;
	/**
	 * 分析师文章列表
	 *
	 * */

	public void getArticleList(String analystId,int skip, Callback<List<ArticleTitleEntity>> callback){
		Map<String, String> params = new HashMap<>();
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("type", "AnalystArticleList");
		params.put("analystId", analystId);
		// Both ints are sent as decimal strings through concatenation; for example, skip 20
		// becomes "20", sent beside pageSize "10".
		params.put("pageSize", pageSize+"");
		params.put("skip", skip+"");
		post(NetConst.Login_URL, params, callback);
	}
}
