package com.bralabex.signala.hubs;

import java.util.List;

/**
 * One hub on a HubConnection.
 */
public interface IHubProxy {
    /** Subscribes to the event the server raises on this hub (names compare case-insensitively). */
    void On(String eventName, HubOnDataCallback callback);

    /** Calls a hub method with string arguments. */
    void Invoke(String method, List<String> args, HubInvokeCallback callback);
}
