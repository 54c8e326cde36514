/*
 * Fetches offline messages between a sender and a receiver by posting type getOfflineNews, the
 * user's guid as key and both ids to Login_URL. The callback receives a List of MessageEntity.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.MessageEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatOfflineMessageServer extends BaseHttpRequestServer<List<MessageEntity>> {
	/**
	 * 获取用户离线消息
	 *
	 * */

	public void getOfflineMessage(String sendId, String reciverId,
			Callback<List<MessageEntity>> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("type", "getOfflineNews");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("sendId", sendId);
		params.put("reciverId", reciverId);
		// skip and pageSize are fixed, so every call asks for the same window of up to 30
		// messages.
		params.put("skip", "1");
		params.put("pageSize", "30");
		post(NetConst.Login_URL, params, callback);
	}
}
