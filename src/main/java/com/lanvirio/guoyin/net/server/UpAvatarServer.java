/*
 * Uploads an avatar for the given user id as a string field named avatarString, posting it with
 * type uploadAvatar and the guid key to Login_URL.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;

public class UpAvatarServer extends BaseHttpRequestServer<String> {
	public void upAvater(String userid, String avatar, Callback<String> callback) {
		HashMap<String, String> map = new HashMap<>();
		map.put("type", "uploadAvatar");
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("userId", userid);
		map.put("avatarString", avatar);
		this.post(NetConst.Login_URL, map, callback);
	}
}
