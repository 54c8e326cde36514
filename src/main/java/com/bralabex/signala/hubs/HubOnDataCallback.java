package com.bralabex.signala.hubs;

import org.json.JSONArray;

/**
 * Receives a hub event: the arguments ("A") the server sent with it, on the main looper.
 */
public interface HubOnDataCallback {
    void OnReceived(JSONArray args);
}
