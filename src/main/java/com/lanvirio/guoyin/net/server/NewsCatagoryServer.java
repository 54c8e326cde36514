/*
 * Fetches the news category list with a getInfomationCatagorys request that carries just the guid
 * key, posted to Login_URL; the parsed categories go to the callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.NewsCatagoryEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCatagoryServer extends BaseHttpRequestServer<List<NewsCatagoryEntity>> {

	public void getNewsCatagorys(Callback<List<NewsCatagoryEntity>> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("type", "getInfomationCatagorys");
		map.put("key", MyApplication.getUserinfo().getGuid());
		this.post(NetConst.Login_URL, map, callback);
	}

}
