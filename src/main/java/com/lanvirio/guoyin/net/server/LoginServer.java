/*
 * Logs a user in by posting the phone number and password, with the current guid as key and type
 * login, to Login_URL; the LoginEntity result is passed to the caller's callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.LoginEntity;

import java.util.HashMap;

public class LoginServer extends BaseHttpRequestServer<LoginEntity> {
	public void login(String username, String pwd, Callback<LoginEntity> callback) {
		HashMap<String,String> maps = new HashMap<>();
		maps.put("key", MyApplication.getUserinfo().getGuid());
		maps.put("type", "login");
		// The username argument is sent under the phoneNumber field.
		maps.put("phoneNumber", username);
		maps.put("password", pwd);
		this.post(NetConst.Login_URL, maps, callback);
	}

}
