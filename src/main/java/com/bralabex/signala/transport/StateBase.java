package com.bralabex.signala.transport;

/**
 * A state of a connection; HubConnection hands the old and the new one to OnStateChanged.
 */
public class StateBase {
    public enum ConnectionState {
        Disconnected, Connecting, Connected
    }

    private final ConnectionState state;

    public StateBase(ConnectionState state) {
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }
}
