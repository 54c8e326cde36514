/*
 * Reads, adds and spends the current user's points; every request takes the guid and user id from
 * the application's user info and posts to Login_URL. addScore sends its update without reporting
 * back, while getScore and convertScore hand the raw string reply to the caller's callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.Interface.IViewBase;
import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class ScoreServer extends BaseHttpRequestServer<String> {

	private IViewBase viewBase;

	public ScoreServer(IViewBase activity) {
		this.viewBase = activity;
	}

	public void addScore(int add) {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("type", "userUpdatePoints");
		map.put("userId", MyApplication.getUserinfo().getUserId());
		// add is sent in decimal, e.g. 5 becomes "5"; a negative value is passed through as it is.
		map.put("addPoints", add + "");
		// All three callback methods are empty, so the outcome of the update is not reported.
		this.post(NetConst.Login_URL, map, new Callback<String>() {

			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onFailure(int code, String msg) {
			}

			@Override
			public void onFinish() {
			}
		});

	}

	public void getScore(Callback<String> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("type", "getUserPoints");
		map.put("userId", MyApplication.getUserinfo().getUserId());
		this.post(NetConst.Login_URL, map, callback);

	}

	public void convertScore(int usePoints, String delivery, String convertId, Callback<String> callback) {
		Map<String, String> map = new HashMap<>();
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("type", "convertPoint");
		map.put("delivery", delivery);
		// usePoints becomes a decimal string; delivery and convertId go out as given.
		map.put("usePoints", usePoints + "");
		map.put("convertId", convertId);
		map.put("userId", MyApplication.getUserinfo().getUserId());
		this.post(NetConst.Login_URL, map, callback);
	}

}
