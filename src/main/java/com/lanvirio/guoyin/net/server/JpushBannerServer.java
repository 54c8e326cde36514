/*
 * Looks up the banner behind a push message by posting type getBannerInfo, the user's guid as key
 * and the given id as bannerId to Login_URL. The reply goes to the callback as a String.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;

public class JpushBannerServer extends BaseHttpRequestServer<String> {

    /**
     * 获取推送消息对应的广告信息
     *
     * */

    public void getJpushBanner(String id, Callback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "getBannerInfo");
        params.put("key", MyApplication.getUserinfo().getGuid());
        params.put("bannerId", id);
        post(NetConst.Login_URL, params, callback);
    }
}
