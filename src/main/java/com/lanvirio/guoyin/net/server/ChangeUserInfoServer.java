/*
 * Updates the user's nickname or signature. Both methods post the guid as key and the userId to
 * Login_URL, each with its own type value and one field holding the new text. Both pass the String
 * reply to the callback.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class ChangeUserInfoServer extends BaseHttpRequestServer<String> {

	/**
	 * 修改昵称
	 * @param nickname 
	 * 
	 * 
	 * */
	public void changeNickname(String nickname, Callback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "changeNickName");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("userId", MyApplication.getUserinfo().getUserId());
		// The caller's text is sent as given under nickName.
		params.put("nickName", nickname);
		post(NetConst.Login_URL, params, callback);
	}

	/**
	 * 修改签名
	 * @param signature 
	 * 
	 * 
	 * */
	public void changeSignature(String signature, Callback<String> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "changeUserSignature");
		params.put("key", MyApplication.getUserinfo().getGuid());
		params.put("userId", MyApplication.getUserinfo().getUserId());
		// The caller's text is sent as given under signature.
		params.put("signature", signature);
		post(NetConst.Login_URL, params, callback);
	}
	
}
