/*
 * Holds the hub endpoint addresses: one for market quotes and one shared by live and chat
 * connections.
 */
package com.lanvirio.guoyin.signal;

public class SignalConfig {
    //    行情
    public final static String Market_HOST = "http://quote.market-service.example/signalr";

    //    聊天
    public final static String Live_HOST = "http://appsignalr.market-service.example/signalr";
    public final static String Chat_HOST = "http://appsignalr.market-service.example/signalr";

}
