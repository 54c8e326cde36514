/*
 * Loads the calendar list for one date by posting the user's guid as key, type
 * financialCalendarList and the caller's date string, unchanged, to Login_URL. The callback
 * receives a List of CalenderEntity.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.CalenderEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalenderServer extends BaseHttpRequestServer<List<CalenderEntity>> {
	/**
	 * 获取日历列表
	 *
	 * */
	public void getCalenderList(String date,Callback<List<CalenderEntity>> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("type", "financialCalendarList");
		params.put("date", date);
		post(NetConst.Login_URL, params, callback);
	}
}
