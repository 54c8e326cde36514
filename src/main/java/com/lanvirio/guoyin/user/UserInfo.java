/*
 * Keeps the signed-in user's profile in preferences through a process-wide singleton, and each
 * getter and setter reads or writes one fixed key in the shared SharePreferenceUtil. putUser fills
 * the fields from a login result and deleteUser blanks them, and isLogined depends only on whether
 * the stored user name is empty. The device Guid sits under its own key, which deleteUser leaves
 * alone, and it stands in for the user id when none is stored. The self-product list is stored as
 * one Gson JSON string, and per-group end times sit under keys built from the group id.
 */
package com.lanvirio.guoyin.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvirio.guoyin.ui.entity.LoginEntity;
import com.lanvirio.guoyin.ui.entity.SelfProductEntity;
import com.lanvirio.guoyin.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  个人信息类
 */

public class UserInfo {
    private static SharePreferenceUtil util = null;
    private static UserInfo userinfo = null;
    private static final String Guid = "Guid";//设备号
    private static final String userId = "userId";
    private static final String userName = "userName";
    private static final String avatar = "avatar";
    private static final String type = "type";
    private static final String userNick = "userNick";
    private static final String userSignature = "userSignature";
    private static final String SelfProduct = "SelfProduct";
    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static UserInfo getInstance(Context contenxt){
        if(null == userinfo){
            userinfo = new UserInfo(contenxt);
        }
        return userinfo;
    }

    private UserInfo(Context context){
        // The preference helper is static, so it is fetched once and then shared.
        if(null == util){
            util = SharePreferenceUtil.getInstance(context);
        }
    }

    /**
     * 判断用户是否已经登录
     * @return
     */
    public boolean isLogined(){
        return !TextUtils.isEmpty(getUserName());
    }

    /**
     * 存用户信息
     * @param data
     */
    public void putUser(LoginEntity data){
        setUserId(data.userId);
        setAvatar(data.avatar);
        setType(data.type);
        setUserSignature(data.userSignature);
        setUserNick(data.userNick);
        // The user name is written last, and because isLogined checks only the name, the user
        // counts as logged in only after the other fields are set.
        setUserName(data.userName);
    }

    /**
     * 退出登录
     */
    public void deleteUser(){
        setUserId("");
        setAvatar("");
        setType("");
        setUserSignature("");
        setUserNick("");
        setUserName("");
        // The Guid is not cleared, so after logout getUserId falls back to it.
        setSelfProduct(new ArrayList<SelfProductEntity>());
    }

    /**
     * 获取用户签名（个性签名）
     * @return
     */
    public String getUserSignature(){
        return util.getString(userSignature);
    }

    /**
     * 存取用户签名（个性签名）
     * @param userSignature
     */
    public void setUserSignature(String userSignature){
        util.put(UserInfo.userSignature,userSignature);
    }

    /**
     * 获取用户编号
     * @return
     */
    public String getUserId(){
        String userID = util.getString(userId);
        // When no id is stored, the device Guid is returned, so callers get an id even when logged
        // out.
        if(TextUtils.isEmpty(userID)){
            return getGuid();
        }
        return util.getString(userId);
    }

    /**
     * 存取用户编号
     * @param userId
     */
    public void setUserId(String userId){
        util.put(UserInfo.userId,userId);
    }

    /**
     * 用户的登录名 这里Login的数据
     * @return
     */
    public String getUserName(){
        return util.getString(userName);
    }


    /**
     * 存取用户登录名
     * @param userName
     */
    public void setUserName(String userName){
        util.put(UserInfo.userName,userName);
    }

    /**
     * 获取头像地址
     * @return
     */
    public String getAvatar(){
        return util.getString(avatar);
    }

    /**
     * 存取头像地址
     * @param avatar
     */
    public void setAvatar(String avatar){
        util.put(UserInfo.avatar,avatar);
    }

    /**
     * 昵称
     * @return
     */
    public String getUserNick(){
        return util.getString(userNick);
    }

    /**
     * 存取昵称
     * @param userNick
     */
    public void setUserNick(String userNick){
        util.put(UserInfo.userNick,userNick);
    }

    /**
     * 获取用户身份
     * @return
     */
    public String getType(){
        // A null stored value becomes "", so isAnalystor and isService can call contains without a
        // null check.
        return util.getString(type) == null?"":util.getString(type);
    }

    /**
     * 存取用户身份
     * @param type
     */
    public void setType(String type){
        util.put(UserInfo.type,type);
    }

    /**
     * 获取设备号
     * @return
     */
    public String getGuid(){return util.getString(Guid);}

    /**
     * 存储设备号
     * @param guid
     */
    public void setGuid(String guid){util.put(Guid,guid);}

    /**
     * 设置自运产品数据
     */
    public void setSelfProduct(List<SelfProductEntity> data){
        Gson gson = new Gson();
        String json = gson.toJson(data);
        Log.i("userinfo",json);
       util.put(SelfProduct,json);
    }

    /**
     * 获取产品（自运产品）
     * @return
     */
    public List<SelfProductEntity> getSelfProduct(){
        String json = util.getString(SelfProduct);
        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string, and that case is turned into an empty
        // list below rather than returned as null.
        List<SelfProductEntity> list = gson.fromJson(json,new TypeToken<List<SelfProductEntity>>() {}.getType());
        if(null == list){
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 是否是运营人员
     * 与1进行相容表示是运营人员
     * @return
     */
    public boolean isAnalystor(){
        // This is a substring test, so a type such as "12" counts for both this method and
        // isService.
        return getType().contains("1");
    }

    /**
     * 是否是客服
     * 与2进行相容表示是客服
     * @return
     */
    public boolean isService(){
        return getType().contains("2");
    }

    /**
     * 设置结束时间
     * @param groupid
     * @param time
     */
    public void setEndTime(String groupid,int time){
        long costTime = 0;
        // Stores an absolute deadline in milliseconds, now plus time seconds; for example, time 60
        // gives now + 60000. The 1000L keeps the multiplication in long.
        costTime += new Date().getTime()+time*1000L;
        util.put("endTime"+groupid,costTime);
    }

    /**
     * 获取结束时间
     * @param groupid
     * @return
     */
    public long getEndTime(String groupid){
     // Returns 0 when no deadline was saved for this group.
     return util.getLong("endTime"+groupid,0);
    }

}
