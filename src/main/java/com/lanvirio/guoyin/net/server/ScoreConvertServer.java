/*
 * Pages through the current user's point conversions, posting getUserConvertPoints with the user
 * id, a fixed page size of 10 and the caller's offset to Login_URL.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.ScoreConvertEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreConvertServer extends BaseHttpRequestServer<List<ScoreConvertEntity>> {
	private int pageSize = 10;

	/**
	 * Takes the callback first and the offset last; index is sent unchanged as skip.
	 */
	public void getScoreConvertList(Callback<List<ScoreConvertEntity>> callback, int index) {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("type", "getUserConvertPoints");
		map.put("userId", MyApplication.getUserinfo().getUserId());
		map.put("pageSize", pageSize + "");
		map.put("skip", index + "");
		this.post(NetConst.Login_URL, map, callback);
	}

}
