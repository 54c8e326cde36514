/*
 * Sends create, change, delete and state-change requests for the current user's risk
 * early-warnings. Every request is a form posted to NetConst.Login_URL. The "type" entry picks the
 * action, and "key" and "userId" come from MyApplication.getUserinfo(), so user info must be
 * loaded before any call. The reply reaches the callback as a raw String.
 */
package com.lanvirio.guoyin.net.server;

import com.base.lib.net.BaseHttpRequestServer;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.NetConst;
import com.lanvirio.guoyin.ui.MyApplication;

import java.util.HashMap;

public class WarningServer extends BaseHttpRequestServer<String> {

    /**
     * Creation addresses the warning by variety id and price, whereas update, delete and state
     * change address an existing warning by ristEarlyWarningId.
     */
    public void setRiskWarning(String varietyId , String ristEarlyWarningPrice, Callback<String> callback){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","setRistEarlyWarning");
        map.put("key", MyApplication.getUserinfo().getGuid());
        map.put("userId", MyApplication.getUserinfo().getUserId());
        map.put("varietyId",varietyId);
        map.put("ristEarlyWarningPrice",ristEarlyWarningPrice);
        post(NetConst.Login_URL,map,callback);
    }

    // 修改风险预警
    public void updateRiskWarning(String ristEarlyWarningId , String ristEarlyWarningPrice, Callback<String> callback){
        HashMap<String,String> map = new HashMap<>();
        map.put("type","changeRistEarlyWarning");
        map.put("key", MyApplication.getUserinfo().getGuid());
        map.put("userId", MyApplication.getUserinfo().getUserId());
        map.put("ristEarlyWarningId",ristEarlyWarningId);
        map.put("ristEarlyWarningPrice",ristEarlyWarningPrice);
        post(NetConst.Login_URL,map,callback);
    }

    // 删除风险预警
    public void deleteRiskWarning(String ristEarlyWarningId , String varietyId, Callback<String> callback){
        // Delete is the only call that sends the variety id along with the warning id.
        HashMap<String,String> map = new HashMap<>();
        map.put("type","deleteRistEarlyWarning");
        map.put("key", MyApplication.getUserinfo().getGuid());
        map.put("userId", MyApplication.getUserinfo().getUserId());
        map.put("ristEarlyWarningId",ristEarlyWarningId);
        map.put("varietyId",varietyId);
        post(NetConst.Login_URL,map,callback);
    }

    // 改变风险预警状态
    public void changeRiskWarningState(String ristEarlyWarningId , Callback<String> callback){
        HashMap<String,String> map = new HashMap<>();
        // Only the warning id is sent; the new state itself is not part of the request.
        map.put("type","ChangeRistEarlyState");
        map.put("key", MyApplication.getUserinfo().getGuid());
        map.put("userId", MyApplication.getUserinfo().getUserId());
        map.put("ristEarlyWarningId",ristEarlyWarningId);
        post(NetConst.Login_URL,map,callback);
    }

}
