/*
 * Requests time-line chart data for one market variety: the id argument becomes marketVarietyType
 * and is posted with the guid key to Login_URL, and the result goes to the callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.TimeChartEntity;

import java.util.HashMap;
import java.util.Map;

public class TimeChartServer extends BaseHttpRequestServer<TimeChartEntity> {

	public void getTimeChart(String id, Callback<TimeChartEntity> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "timeLine");
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("marketVarietyType", id);
		this.post(NetConst.Login_URL, map, callback);
	}

}
