/*
 * Asks the server for a verification code in three situations. Each method posts type
 * identifyingCode, the user's guid as key, a phone number and a postType to Register_URL, and the
 * callback receives an AuthCodeEntity. The first two methods take the phone number from the caller
 * and differ only in postType. The third takes no phone argument.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.AuthCodeEntity;

import java.util.HashMap;

public class AuthCodeServer extends BaseHttpRequestServer<AuthCodeEntity> {
	/**
	 * 获取验证码
	 *
	 * */
	public void getAuthCode(String phoneNumber, Callback<AuthCodeEntity> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("type","identifyingCode");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("phoneNumber", phoneNumber);
		params.put("postType","1");
		post(NetConst.Register_URL,params,callback);
	}

	/**
	 * 重置验证码
	 *
	 * */
	public void getResetAuthCode(String phoneNumber, Callback<AuthCodeEntity> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("type","identifyingCode");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("phoneNumber", phoneNumber);
		params.put("postType","2");
		post(NetConst.Register_URL,params,callback);
	}

	/**
	 * 修改密码需要的验证码
	 *
	 * */
	public void getAmendAuthCode(Callback<AuthCodeEntity> callback) {
		HashMap<String, String> params = new HashMap<>();
		params.put("type","identifyingCode");
		params.put("key", MyApplication.getUserinfo().getGuid());
		// The stored userName is sent as phoneNumber, so this request depends on the user's name
		// being that number.
		params.put("phoneNumber", MyApplication.getUserinfo().getUserName());
		params.put("postType","3");
		post(NetConst.Register_URL,params,callback);
	}
}
