/*
 * Builds the request URLs from HOST; all three share one path, so parameters tell requests apart.
 */
package com.lanvirio.guoyin.net;

public class NetConst {
    public static String HOST = "http://app.example";
    // 登录注册相关
    public static String Login_URL = HOST + "/api/user.aspx"; //登录
    public static String Register_URL = HOST + "/api/user.aspx"; //注册

    // 上传关联键
    public static String UpLoad_GUID_URL = HOST + "/api/user.aspx";
}
