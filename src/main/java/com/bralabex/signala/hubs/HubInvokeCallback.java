package com.bralabex.signala.hubs;

/**
 * Outcome of a hub method call, on the main looper.
 */
public interface HubInvokeCallback {
    /**
     * succeeded: the hub ran the method; response is its result ("R": a string as is, other values as JSON,
     * null when none). When the hub threw, succeeded is false and response is its error message ("E").
     */
    void OnResult(boolean succeeded, String response);

    /** The call did not reach the hub (not connected, network or HTTP error). */
    void OnError(Exception e);
}
