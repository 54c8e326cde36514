/*
 * Keeps a chat hub connection alive in a bound service and relays its events as app-local
 * broadcasts. The service is the listener for its single ChatHub. Incoming, online and offline
 * messages are rebroadcast with the payload in the "data" extra, and chat messages are also saved
 * through ChatDB. A main-looper handler checks the hub every ten seconds and swaps in a fresh
 * ChatHub whenever it is not connected.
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

import com.lanvirio.guoyin.db.ChatDB;
import com.lanvirio.guoyin.signal.BaseHub;
import com.lanvirio.guoyin.signal.hub.ChatHub;
import com.lanvirio.guoyin.signal.hub.entity.ChatHubEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOfflineEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOnLineEntity;

public class ChatService extends Service implements ChatHub.ChatMessageListener,BaseHub.HubConnectListener{

    public static final String Action_MSG = "com.lanvirio.guoyin.ChatService.msg";
    public static final String Action_OFFLINE = "com.lanvirio.guoyin.ChatService.offline";
    public static final String Action_ONLINE = "com.lanvirio.guoyin.ChatService.ONLINE";
    public static final String Action_CONNECTED = "com.lanvirio.guoyin.ChatService.CONNECTED";
    public static final String Action_DISCONNECTED = "com.lanvirio.guoyin.ChatService.DisConnected";

    /**
     * Gives bound clients the service's current hub, creating and wiring one if none exists yet; a
     * reference a client keeps goes stale once the retry handler replaces the hub.
     */
    public class ChatBinder extends Binder {

        public ChatHub getHub(){
            if(hub == null){
                hub = new ChatHub(ChatService.this);
                hub.setHubConnectListener(ChatService.this);
                hub.setmChatMessageListener(ChatService.this);
            }
            return hub;
        }


    }

    private ChatBinder binder = new ChatBinder();

    private ChatHub hub;

    /**
     * Interval in milliseconds between connection checks: 10 * 1000 is ten seconds.
     */
    private int retryTime = 10 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        if (hub == null) {
            hub = new ChatHub(this);
            hub.setHubConnectListener(this);
            hub.setmChatMessageListener(this);
        }
        // Starts the periodic check; each handled message schedules the next one, so this single
        // message keeps the loop running until onDestroy clears it.
        handler.sendEmptyMessageDelayed(1,retryTime);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!hub.isConnected()) {
                // Listeners are detached before stop() so state changes raised while the old hub
                // shuts down are not broadcast as this service's disconnects.
                hub.setmChatMessageListener(null);
                hub.setHubConnectListener(null);
                hub.stop();
                // Built on the main thread because this handler uses the main looper, so the new
                // hub's own handler is bound there too.
                hub = new ChatHub(ChatService.this);
                hub.setmChatMessageListener(ChatService.this);
                hub.setHubConnectListener(ChatService.this);
            }
            handler.sendEmptyMessageDelayed(1,retryTime);
        }
    };


    @Override
    public void onMsg(ChatHubEntity data) {
        Intent intent = new Intent();
        intent.putExtra("data",data);
        intent.setAction(Action_MSG);
        // Restricting the broadcast to this app's package keeps chat data inside the app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        // Only chat messages are persisted; online and offline notices are broadcast only.
        ChatDB.save(data);
    }

    @Override
    public void onOnlineMsg(ChatOnLineEntity data) {
        Intent intent = new Intent();
        intent.putExtra("data",data);
        intent.setAction(Action_ONLINE);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onOfflineMsg(ChatOfflineEntity data) {
        Intent intent = new Intent();
        intent.putExtra("data",data);
        intent.setAction(Action_OFFLINE);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onConnected() {
        hub.onlieSend();
        Intent intent = new Intent();
        intent.setAction(Action_CONNECTED);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDisConnected() {
        Intent intent = new Intent();
        intent.setAction(Action_DISCONNECTED);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending checks are removed first so the handler cannot build a new hub after this one
        // has been stopped.
        handler.removeCallbacksAndMessages(null);
        hub.stop();
    }

}
