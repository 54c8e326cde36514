/*
 * Passes a quotes hub, its callback and a third name string to BaseHub. It adds one call that
 * registers the connection with a named group.
 */
package com.lanvirio.guoyin.signal.hub;

import android.content.Context;

import com.lanvirio.guoyin.signal.BaseHub;
import com.bralabex.signala.hubs.HubOnDataCallback;

import java.util.ArrayList;
import java.util.List;

public class MarketHub extends BaseHub {
    public MarketHub(Context context, HubOnDataCallback callback) {
        super("http://quotes.example/signalr", "moveShape", "SetMsg", context, callback);
    }


    /**
     * Overloads BaseHub's two-argument invoke to send [connectionId, name] to regGroup. On failure
     * it calls itself every 1000 ms, rereading the connection id, until a call succeeds.
     */
    public void invoke(final String name) {
        final List<String> args = new ArrayList<>();
        args.add(con.getConnectionId());
        args.add(name);
        if (!invoke("regGroup", args)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invoke(name);
                }
            }, 1000);
        }
    }
}
