/*
 * Joins group chat over a hub connection through BaseHub. onHubCreated binds three server events,
 * each delivering a JSON string in element 0. Gson maps that string to LiveHideEntity,
 * LiveHubEntity or LiveStopEntity for the one LiveMessageListener. Outgoing calls build positional
 * string lists and pass them to BaseHub.invoke. When invoke returns false, regGroup keeps retrying
 * every second with a fresh connection id, while sendMsg, hideMsg and stopMsg retry once.
 */
package com.lanvirio.guoyin.signal.hub;

import android.content.Context;

import com.google.gson.Gson;
import com.lanvirio.guoyin.signal.BaseHub;
import com.lanvirio.guoyin.signal.hub.entity.LiveHideEntity;
import com.lanvirio.guoyin.signal.hub.entity.LiveHubEntity;
import com.lanvirio.guoyin.signal.hub.entity.LiveStopEntity;
import com.bralabex.signala.hubs.HubOnDataCallback;
import com.bralabex.signala.hubs.IHubProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LiveHub extends BaseHub {

    /**
     * This stays null until setMsgListener is called, and while it is null incoming events are
     * discarded.
     */
    private LiveMessageListener mMsgListener;

    public void setMsgListener(LiveMessageListener msgListener) {
        mMsgListener = msgListener;
    }

    public LiveHub(Context context) {
        super("http://chat.example/signalr", "GroupHumChat", context);
    }

    public interface LiveMessageListener {
        void onMsg(LiveHubEntity data);

        void onStopMsg(LiveStopEntity data);

        void onHideMsg(LiveHideEntity data);
    }

    /**
     * A failure in any handler, such as an empty array or bad JSON, is caught and printed, so
     * later events still arrive. Only receivehideMsg logs the raw array first.
     */
    @Override
    protected void onHubCreated(IHubProxy hub) {
        hub.On("receivehideMsg", new HubOnDataCallback() {
            @Override
            public void OnReceived(JSONArray jsonArray) {
                i(jsonArray.toString());
                if (mMsgListener != null) {
                    try {
                        String msg = jsonArray.getString(0);
                        LiveHideEntity data = new Gson().fromJson(msg, LiveHideEntity.class);
                        mMsgListener.onHideMsg(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        hub.On("receivesendMsg", new HubOnDataCallback() {
            @Override
            public void OnReceived(JSONArray jsonArray) {
                if (mMsgListener != null) {
                    try {
                        String msg = jsonArray.getString(0);
                        // Gson matches JSON keys to the field names of LiveHubEntity, ignores
                        // unknown keys and leaves missing fields null.
                        LiveHubEntity data = new Gson().fromJson(msg, LiveHubEntity.class);
                        mMsgListener.onMsg(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        hub.On("receivestopsendMsg", new HubOnDataCallback() {
            @Override
            public void OnReceived(JSONArray jsonArray) {
                if (mMsgListener != null) {
                    try {
                        String msg = jsonArray.getString(0);
                        LiveStopEntity data = new Gson().fromJson(msg, LiveStopEntity.class);
                        mMsgListener.onStopMsg(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends id, name, head, the current connection id and groupid. On failure it calls itself
     * after 1000 ms instead of reusing args, so each try reads a new connection id, and retries go
     * on until invoke returns true.
     */
    public void regGroup(final String id, final String name, final String head, final String groupid) {
        final List<String> args = new ArrayList<>();
        args.add(id);
        args.add(name);
        args.add(head);
        args.add(con.getConnectionId());
        args.add(groupid);
        if (!invoke("regGroup", args)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    regGroup(id, name, head, groupid);
                }
            }, 1000);
        }
    }

    /**
     * Nine positional values, in the same order as LiveHubEntity's fields. On failure the same
     * list is sent once more after 1000 ms.
     */
    public void sendMsg(String SendId, String SendGuid, String SendName, String SendHend, String GroupId, String info, String ShortTime, String SendTime, String infoGuid) {
        final List<String> args = new ArrayList<>();
        args.add(SendId);
        args.add(SendGuid);
        args.add(SendName);
        args.add(SendHend);
        args.add(GroupId);
        args.add(info);
        args.add(ShortTime);
        args.add(SendTime);
        args.add(infoGuid);
        if (!invoke("sendMsg", args)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invoke("sendMsg", args);
                }
            }, 1000);
        }
    }

    /**
     * Here infoGuid comes before GroupId, the reverse of LiveHideEntity's field order.
     */
    public void hideMsg(String infoGuid, String GroupId) {
        final List<String> args = new ArrayList<>();
        args.add(infoGuid);
        args.add(GroupId);
        if (!invoke("hideMsg", args)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invoke("hideMsg", args);
                }
            }, 1000);
        }
    }

    /**
     * Packs seven slots for sendstopsendMsg, with the remaining positions as empty strings and
     * second as text. For example, stopMsg("42", "g1", 30) sends [42, "", "", "", g1, 30, ""].
     */
    public void stopMsg(String id, String groupid, int second) {
        final List<String> args = new ArrayList<>();
        args.add(id);
        args.add("");
        args.add("");
        args.add("");
        args.add(groupid);
        args.add(second + "");
        args.add("");
        if (!invoke("sendstopsendMsg", args)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invoke("sendstopsendMsg", args);
                }
            }, 1000);
        }
    }
}
