/*
 * Lists the varieties within one market, paged: each call posts a marketVarieties form with the
 * market id, a fixed page size and the caller's offset, and results arrive through the callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.MarketDetailEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketDetailServer extends BaseHttpRequestServer<List<MarketDetailEntity>> {
	private int pageSize = 10;

	public void getMarketList(String id, int index, Callback<List<MarketDetailEntity>> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("type", "marketVarieties");
		map.put("marketId", id);
		map.put("pageSize", pageSize + "");
		// For example, getMarketList("m", 10, cb) sends marketId m, pageSize "10" and skip "10".
		map.put("skip", index + "");
		this.post(NetConst.Login_URL, map, callback);
	}
}
