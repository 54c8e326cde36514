/*
 * Changes or resets a password and drives the UI of the activity given to the constructor: success
 * shows a toast and finishes that activity, and failure maps known server codes to Chinese
 * messages before showing them as a toast. Only changePassword wraps its request in a progress
 * dialog, which onFinish hides. The two flows read some codes differently, so code 402 means a
 * wrong original password in one and a wrong verification code in the other.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;

public class PasswordServer extends BaseHttpRequestServer<String> {
	/**
	 * Receives every toast, dialog and finish call, so it must be non-null before either method
	 * runs.
	 */
	private BaseActivity activity;

	public PasswordServer(BaseActivity activity) {
		this.activity = activity;
	}
	
	public void changePassword(String oldPWD, String newPWD, String rwNewPwd, String authcode) {
		HashMap<String,String> map = new HashMap<>();
		map.put("type", "changePassword");
		map.put("key", MyApplication.getUserinfo().getGuid());
		// The phone number comes from the stored user name, not from a parameter.
		map.put("phoneNumber", MyApplication.getUserinfo().getUserName());
		map.put("oldPassword", oldPWD);
		map.put("newPassword", newPWD);
		map.put("reNewPassword", rwNewPwd);
		map.put("validateCode", authcode);
		// Shown before posting; onFinish below hides it.
		activity.showProgressDialog("加载中...");
		this.post(NetConst.Login_URL, map, new Callback<String>() {

			@Override
			public void onSuccess(String response) {
				activity.showToast("修改成功");
				activity.finish();
			}

			@Override
			public void onFailure(int code, String msg) {
				// Codes 500 and 401 to 404 replace the server's message; any other code keeps msg
				// as received.
				switch (code) {
				case 500:
					msg = "服务器内部错误";
					break;
				case 401:
					msg = "该手机号码没有注册";
					break;
				case 402:
					msg = "原始密码错误";
					break;
				case 403:
					msg = "修改密码不一致";
					break;
				case 404:
					msg = "验证码错误";
					break;
				default:
					break;
				}
				activity.showToast(msg);
			}

			@Override
			public void onFinish() {
				activity.hideProgressDialog();
			}
		});
	}

	/**
	 * Parameter order differs from the map order: reNewPassword first, then newPassword,
	 * validateCode and phoneNumber.
	 */
	public void resetPassword(String reNewPassword, String newPassword, String validateCode, String phoneNumber) {
		HashMap<String,String> map = new HashMap<>();
		map.put("type", "reSetPassword");
		map.put("key", MyApplication.getUserinfo().getGuid());
		map.put("phoneNumber", phoneNumber);
		map.put("newPassword", newPassword);
		map.put("reNewPassword", reNewPassword);
		map.put("validateCode", validateCode);

		this.post(NetConst.Login_URL, map, new Callback<String>() {

			@Override
			public void onSuccess(String response) {
				activity.showToast("修改成功");
				activity.finish();
			}

			@Override
			public void onFailure(int code, String msg) {
				switch (code) {
				case 500:
					msg = "服务器内部错误";
					break;
				case 401:
					msg = "该手机号码没有注册";
					break;
				case 402:
					// In this flow 402 means a wrong verification code, not a wrong original
					// password as in changePassword.
					msg = "验证码错误";
					break;
				case 403:
					msg = "重置密码不一致";
					break;
				default:
					break;
				}
				activity.showToast(msg);
			}
		});
	}

}
