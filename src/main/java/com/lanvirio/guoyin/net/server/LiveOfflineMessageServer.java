/*
 * Loads one group's offline messages a page at a time by posting a getGroupOfflineNews form to
 * Login_URL and returning the parsed messages through the callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.LiveMessageEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveOfflineMessageServer extends BaseHttpRequestServer<List<LiveMessageEntity>> {

	public void getOfflineMessage(String groupId, int skip, Callback<List<LiveMessageEntity>> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "getGroupOfflineNews");
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("groupId", groupId);
		map.put("skip", skip + "");
		// The page size is fixed inline at 20 rather than held in a field.
		map.put("pageSize", "20");
		this.post(NetConst.Login_URL, map, callback);
	}

}
