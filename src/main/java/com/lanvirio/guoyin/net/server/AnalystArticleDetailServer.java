/*
 * Fetches the details of one analyst article by posting type AnalystArticleDetails, the user's
 * guid as key and the given articleId to Login_URL. The callback receives a List of
 * ArticleDetailEntity.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.ArticleDetailEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalystArticleDetailServer extends BaseHttpRequestServer<List<ArticleDetailEntity>> {
	private  int pageSize = 10;
	/**
	 * 分析师文章详情
	 *
	 * */

	public void getArticleDetail(String articleId, Callback<List<ArticleDetailEntity>> callback){
		Map<String, String> params = new HashMap<>();
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("type", "AnalystArticleDetails");
		// articleId is sent as given, and no userId is included.
		params.put("articleId", articleId);
		post(NetConst.Login_URL, params, callback);
	}
}
