/*
 * Streams market quotes from a MarketHub to the app as broadcasts. Bound clients subscribe market
 * ids through MarketBinder, which remembers them in invokeds so onConnected can replay them. Each
 * message from the hub's data callback is parsed by getData and broadcast under ACTION in the
 * "data" extra. A main-looper handler checks once a second and rebuilds the hub when it is neither
 * connected nor connecting.
 */
package com.lanvirio.guoyin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanvirio.guoyin.signal.BaseHub;
import com.lanvirio.guoyin.signal.hub.MarketHub;
import com.lanvirio.guoyin.signal.hub.entity.MarketHubEntity;
import com.bralabex.signala.hubs.HubOnDataCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MarketService extends Service implements BaseHub.HubConnectListener {

    public class MarketBinder extends Binder {

        /**
         * Each non-empty id is sent and recorded only once, and only while a hub exists;
         * duplicates are ignored, and ids recorded while disconnected are sent again by
         * onConnected.
         */
        public void  invoke(String marketId){
            if(hub != null && !TextUtils.isEmpty(marketId) && !invokeds.contains(marketId)){
                hub.invoke(marketId);
                invokeds.add(marketId);
            }
        }

    }
    public static final String ACTION = "com.lanvirio.guoyin.MarketService";

    private MarketBinder binder = new MarketBinder();
    /**
     * Returns null for empty text and for text Gson cannot parse, since hubEntity stays null when
     * an exception is caught.
     */
    public static MarketHubEntity getData(String data){
        MarketHubEntity hubEntity = null;
        if(TextUtils.isEmpty(data))return null;
        char[] chars = data.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<chars.length;i++){
            // Single quotes become double quotes, so text such as {'a':'1'} turns into {"a":"1"}
            // before Gson reads it.
            if(chars[i] == '\''){
                sb.append('"');
            } else {
                sb.append(chars[i]);
            }
        }
        try {
            String jsonDataString = sb.toString();
            Gson gson = new Gson();
            hubEntity = gson.fromJson(jsonDataString, MarketHubEntity.class);
        } catch (Exception e){
            e.printStackTrace();
        }
        return  hubEntity;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        hub = new MarketHub(this,callback);
        hub.setHubConnectListener(this);
        handler.sendEmptyMessageDelayed(1,1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (hub != null){
            hub.stop();
            hub.setHubConnectListener(null);
        }
    }

    private MarketHub hub;
    /**
     * Market ids already subscribed, in request order; this class only adds entries and never
     * removes them.
     */
    private List<String> invokeds = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checking isConnecting too avoids tearing down a hub still being set up. After
            // onDisConnected, stop() leaves the connection null, so both checks are false and the
            // next tick rebuilds.
            if (!hub.isConnected() && !hub.isConnecting()){
                hub.setHubConnectListener(null);
                hub.stop();
                hub = new MarketHub(MarketService.this,callback);
                hub.setHubConnectListener(MarketService.this);
            }
            handler.sendEmptyMessageDelayed(1,1000);
        }
    };

    @Override
    public void onConnected() {
        // Replays at most the first 25 recorded ids; with 30 ids, indexes 0 to 24 are sent and the
        // rest are not.
        for (int i=0;i<25;i++){
            if(i<invokeds.size()){
                hub.invoke(invokeds.get(i));
            }
        }
    }

    @Override
    public void onDisConnected() {
        hub.setHubConnectListener(null);
        hub.stop();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private HubOnDataCallback callback = new HubOnDataCallback() {
        @Override
        public void OnReceived(final JSONArray args) {
            // An empty argument array is ignored; otherwise only the first element is used.
            if(args.length() <= 0)return;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String data="";
                    try {
                        // If the first element cannot be read as a string, data stays empty,
                        // getData returns null and nothing is broadcast.
                        data = args.getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.i("行情数据",data);
                    MarketHubEntity entity = MarketService.getData(data);

                    if(entity != null) {
                        Intent intent = new Intent();
                        intent.putExtra("data", entity);
                        intent.setAction(ACTION);
                        sendBroadcast(intent);
                    }
                }
            }).run();
        }
    };

}
