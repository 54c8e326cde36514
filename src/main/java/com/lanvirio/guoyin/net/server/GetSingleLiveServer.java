/*
 * Fetches live information for one analyst by posting the user's guid as key, type analystOnLive
 * and the given id to Login_URL. Results arrive as a List of LiveAnalystEntity.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.LiveAnalystEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSingleLiveServer extends BaseHttpRequestServer<List<LiveAnalystEntity>> {

	/**
	 * 获取分析师直播信息
	 *
	 * */

	public void getSingleLive(String id, Callback<List<LiveAnalystEntity>> callback){
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", MyApplication.getUserinfo().getGuid());
		// userId here carries the id passed by the caller, not the logged-in user's id.
		params.put("userId", id);
		params.put("type", "analystOnLive");
		post(NetConst.Login_URL, params, callback);
	}
}
