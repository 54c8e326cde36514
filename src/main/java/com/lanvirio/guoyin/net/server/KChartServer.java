/*
 * Requests K-line chart data for one market variety over a time range by posting a kLine form to
 * Login_URL; the parsed KChartEntity reaches the caller only through the supplied callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.KChartEntity;

import java.util.HashMap;
import java.util.Map;

public class KChartServer extends BaseHttpRequestServer<KChartEntity> {

	public void getChart(String marketVarietyType, String startTime, String endTime, String kType,
			Callback<KChartEntity> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "kLine");
		map.put("marketVarietyType", marketVarietyType);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("kType", kType);
		// key is read from the application's user info at call time, so each request carries
		// whatever guid is current then.
		map.put("key", MyApplication.getUserinfo().getGuid());
		this.post(NetConst.Login_URL, map, callback);
	}

}
