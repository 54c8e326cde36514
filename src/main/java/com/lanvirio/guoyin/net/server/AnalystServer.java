/*
 * Follows, unfollows, or checks whether the user follows an analyst. All three methods post the
 * same four parameters (key, userId, analystId and type) to Login_URL and differ only in the type
 * value. Each reply reaches the callback as a String.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class AnalystServer extends BaseHttpRequestServer<String> {


	/**
	 * 关注分析师
	 *
	 * */
	public void attention(String id, Callback<String> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("type", "attentionAnalyst");
		params.put("userId", MyApplication.getUserinfo().getUserId());
		// The id argument is sent as analystId; the follower is always the user from
		// MyApplication.getUserinfo().
		params.put("analystId", id);
		post(NetConst.Login_URL, params, callback);
	}
	/**
	 * 取消关注分析师
	 *
	 * */
	public void cancelAttention(String id, Callback<String> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("type", "cancelAttentionAnalyst");
		params.put("userId", MyApplication.getUserinfo().getUserId());
		params.put("analystId", id);
		post(NetConst.Login_URL, params, callback);
	}
	/**
	 * 是否关注分析师
	 *
	 * */
	public void isAttention(String id, Callback<String> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("key", MyApplication.getUserinfo().getGuid());
		// The answer to this check comes back as a raw String for the caller to interpret.
		params.put("type", "isAttentionAnalyst");
		params.put("userId", MyApplication.getUserinfo().getUserId());
		params.put("analystId", id);
		post(NetConst.Login_URL, params, callback);
	}
}
