/*
 * Fetches one calendar entry's details by posting type financialCalendarDetial, the user's guid as
 * key and the given guid as calendarGuid to Login_URL. The callback gets a List of
 * CalenderDetailEntity.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.CalenderDetailEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalenderDetailServer extends BaseHttpRequestServer<List<CalenderDetailEntity>> {
	/**
	 * 获取日历详情
	 *
	 * */
	public void getDetail(String guid, Callback<List<CalenderDetailEntity>> callback) {
		Map<String, String> params = new HashMap<>();
		params.put("type", "financialCalendarDetial");
		params.put("key", MyApplication.getUserinfo().getGuid());
		// The method's guid parameter identifies the calendar entry, not the user.
		params.put("calendarGuid", guid);
		post(NetConst.Login_URL, params, callback);
	}
}
