/*
 * Fetches the market menu list by posting only the guid key and type marketMenus to Login_URL,
 * passing the parsed menu entries to the caller's callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.MarketMenuEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketMenuServer extends BaseHttpRequestServer<List<MarketMenuEntity>> {
	
	public void getMarketMenu(Callback<List<MarketMenuEntity>> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("type", "marketMenus");
		this.post(NetConst.Login_URL, map, callback);
	}
	
}
