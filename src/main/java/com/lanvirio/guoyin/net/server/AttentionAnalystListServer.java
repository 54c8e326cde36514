/*
 * Pages through the analysts the user follows. It posts type attentionAnalystList, the guid as
 * key, the userId, a fixed pageSize of 10 and the caller's skip to Login_URL.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.AttentionAnalystEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionAnalystListServer extends BaseHttpRequestServer<List<AttentionAnalystEntity>> {
	private int pageSize = 10;

	/**
	 * 获取关注的分析师
	 *
	 * */

	public void getAnalystList(Callback<List<AttentionAnalystEntity>> callback, int skip) {
		Map<String, String> params = new HashMap<>();
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("type", "attentionAnalystList");
		params.put("userId", MyApplication.getUserinfo().getUserId());
		// The leading unary plus leaves the int unchanged; concatenating with an empty string
		// gives "10" here and, for skip 0, "0".
		params.put("pageSize", +pageSize + "");
		params.put("skip", +skip + "");
		post(NetConst.Login_URL, params, callback);
	}
}
