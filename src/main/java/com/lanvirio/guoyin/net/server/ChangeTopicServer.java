/*
 * Changes the user's live topic by posting type updateAnalystLiveTopic, the guid as key, the
 * userId from MyApplication.getUserinfo() and the new liveTopic text to Login_URL. The reply
 * reaches the callback as a String.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class ChangeTopicServer extends BaseHttpRequestServer<String> {
	
	/**
	 * 修改直播主题
	 * @param liveTopic 
	 *
	 * */
	
	public void changeTopic(String liveTopic, Callback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "updateAnalystLiveTopic");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("userId", MyApplication.getUserinfo().getUserId());
		params.put("liveTopic", liveTopic);
		post(NetConst.Login_URL, params, callback);
	}
	
}
