/*
 * Connects to a chat hub through BaseHub and carries one-to-one chat traffic both ways. When
 * onHubCreated receives the hub proxy, it binds three server events. Each event delivers a JSON
 * string in element 0, which Gson maps to an entity for the single ChatMessageListener. sendMsg
 * and onlieSend go the other way: they pack positional string lists for BaseHub.invoke and retry
 * once after a second when invoke returns false.
 */
package com.lanvirio.guoyin.signal.hub;

import android.content.Context;

import com.google.gson.Gson;
import com.lanvirio.guoyin.signal.BaseHub;
import com.lanvirio.guoyin.signal.hub.entity.ChatHubEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOfflineEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOnLineEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.bralabex.signala.hubs.HubOnDataCallback;
import com.bralabex.signala.hubs.IHubProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChatHub extends BaseHub {

    /**
     * While this is null, incoming events are logged and then dropped. Setting it again replaces
     * the previous listener.
     */
    private ChatMessageListener mChatMessageListener = null;

    public ChatHub(Context context) {
        super("http://chat.example/signalr", "ServerHumChat", context);
    }

    public void setmChatMessageListener(ChatMessageListener mChatMessageListener) {
        this.mChatMessageListener = mChatMessageListener;
    }

    @Override
    protected void onHubCreated(IHubProxy hub) {
        // Each of the three handlers logs the raw array, reads element 0, maps it with Gson and
        // notifies the listener. An empty array (getString(0) throws) or malformed JSON is caught
        // and printed, so one bad payload does not stop later ones.
        hub.On("receivesendMsg", new HubOnDataCallback() {
            @Override
            public void OnReceived(JSONArray jsonArray) {
                i(jsonArray.toString());
                if (mChatMessageListener != null) {
                    try {
                        String msg = jsonArray.getString(0);
                        // For element 0 holding {"info":"hi"}, info becomes hi, the other strings
                        // stay null and id stays 0.
                        ChatHubEntity data = new Gson().fromJson(msg, ChatHubEntity.class);
                        mChatMessageListener.onMsg(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        hub.On("receiveonlieSend", new HubOnDataCallback() {
            @Override
            public void OnReceived(JSONArray jsonArray) {
                i(jsonArray.toString());
                if (mChatMessageListener != null) {
                    try {
                        String msg = jsonArray.getString(0);
                        ChatOnLineEntity data = new Gson().fromJson(msg, ChatOnLineEntity.class);
                        mChatMessageListener.onOnlineMsg(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //接受离线接口
        hub.On("receivelogoutSend", new HubOnDataCallback() {
            @Override
            public void OnReceived(JSONArray jsonArray) {
                i(jsonArray.toString());
                if (mChatMessageListener != null) {
                    try {
                        String msg = jsonArray.getString(0);
                        ChatOfflineEntity data = new Gson().fromJson(msg, ChatOfflineEntity.class);
                        mChatMessageListener.onOfflineMsg(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    //发送消息
    public void sendMsg(String SendId, String SendGuid, String SendName, String SendHend, String info, String ShortTime, String SendTime, String infoGuid, String LookId, String LookGuid, String LookName, String LookHend) {
        // This order matches ChatHubEntity's fields apart from id. The list is positional, so
        // reordering changes which value lands where.
        final List<String> args = new ArrayList<>();
        args.add(SendId);
        args.add(SendGuid);
        args.add(SendName);
        args.add(SendHend);
        args.add(info);
        args.add(ShortTime);
        args.add(SendTime);
        args.add(infoGuid);
        args.add(LookId);
        args.add(LookGuid);
        args.add(LookName);
        args.add(LookHend);
        // On failure the same list is retried once after 1000 ms, and the result of that second
        // attempt is not checked.
        if (!invoke("sendMsg", args)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invoke("sendMsg", args);
                }
            }, 1000);
        }

    }

    //发送上线接口
    public void onlieSend() {
        // Eight values: the user's id, connection id, nick and avatar, sent twice. getUserinfo()
        // must return non-null here because its getters are called directly.
        final List<String> args = new ArrayList<>();
        args.add(MyApplication.getUserinfo().getUserId());
        args.add(con.getConnectionId());
        args.add(MyApplication.getUserinfo().getUserNick());
        args.add(MyApplication.getUserinfo().getAvatar());
        args.add(MyApplication.getUserinfo().getUserId());
        args.add(con.getConnectionId());
        args.add(MyApplication.getUserinfo().getUserNick());
        args.add(MyApplication.getUserinfo().getAvatar());
        if (!invoke("onlieSend", args)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Slots 1 and 5 hold the connection id and are reread before retrying, e.g.
                    // [u, c1, n, a, u, c1, n, a] becomes [u, c2, n, a, u, c2, n, a].
                    args.set(1, con.getConnectionId());
                    args.set(5, con.getConnectionId());
                    invoke("onlieSend", args);
                }
            }, 1000);
        }
    }

    public interface ChatMessageListener {
        void onMsg(ChatHubEntity data);

        void onOnlineMsg(ChatOnLineEntity data);

        void onOfflineMsg(ChatOfflineEntity data);
    }

}
