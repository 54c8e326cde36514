/*
 * Requests the risk early-warning list for one variety by posting a form to NetConst.Login_URL;
 * the form carries the action type, the user's guid and id from MyApplication.getUserinfo() and
 * the variety id, and the callback receives a list of WarningEntity.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.WarningEntity;

import java.util.HashMap;
import java.util.List;

public class WarningListServer extends BaseHttpRequestServer<List<WarningEntity>> {

    public void getWarningList(String varietyId ,Callback<List<WarningEntity>> callback){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","getRistEarlyWarning");
        map.put("key", MyApplication.getUserinfo().getGuid());
        map.put("userId", MyApplication.getUserinfo().getUserId());
        map.put("varietyId",varietyId);
        post(NetConst.Login_URL,map,callback);
    }

}
