/*
 * Sends one offline chat message by copying each field of a MessageEntity into the form under type
 * sendOfflineNews and posting it to Login_URL.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.MessageEntity;

import java.util.HashMap;
import java.util.Map;

public class SendMessageServer extends BaseHttpRequestServer<String> {

	public void sendMessage(MessageEntity message, Callback<String> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		// message must be non-null, because its fields are read directly.
		map.put("sendId", message.sendId);
		map.put("type", "sendOfflineNews");
		map.put("sendName", message.sendName);
		map.put("sendAvater", message.sendAvater);
		map.put("sendContent", message.sendContent);
		map.put("reciverId", message.reciverId);
		map.put("reciverName", message.reciverName);
		map.put("reciverAvater", message.reciverAvater);
		map.put("dataGuid", message.dataGuid);
		// The entity field sendDate_shotr is sent under the key sendDate_short.
		map.put("sendDate_short", message.sendDate_shotr);
		map.put("sendDate", message.sendDate);
		map.put("sendGuid", message.sendGuid);
		map.put("reciverGuid", message.reciverGuid);
		this.post(NetConst.Login_URL, map, callback);
	}

}
