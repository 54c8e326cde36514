/*
 * Manages one SignalR hub connection over a LongPollingTransport. Start chains the negotiate,
 * connect and start requests, then polls in a loop; each poll sends the message id from the
 * previous reply, and the messages in each reply go to proxies matched by hub and event name.
 * Every transport answer is wrapped in a Step tagged with the attempt number, and Start, Stop and
 * failures all bump that number, so answers from an abandoned attempt do nothing. Proxies can only
 * be created while disconnected, and their names form the connection data sent with every request.
 */
package com.bralabex.signala.hubs;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;

import com.bralabex.signala.transport.StateBase;
import com.bralabex.signala.transport.StateBase.ConnectionState;
import com.bralabex.signala.transport.longpolling.LongPollingTransport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A SignalR hub connection: negotiate, connect, start, then a poll loop that hands hub events to the proxies.
 * All callbacks run on the main looper.
 */
public class HubConnection {

    private final String url;
    private final LongPollingTransport transport;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Proxy> proxies = new LinkedHashMap<>();

    private volatile StateBase currentState = new StateBase(ConnectionState.Disconnected);
    private String connectionId;
    private String connectionToken;
    private String connectionData;
    private String messageId;
    // Bumped by every Start, Stop and failure, so that answers to an earlier attempt are dropped.
    private int attempt;
    private int invocationId;

    public HubConnection(String url, Context context, LongPollingTransport transport) {
        this.url = url;
        this.transport = transport;
    }

    /**
     * Empty hook that setState calls with the old and new state; subclasses can override it.
     */
    public void OnStateChanged(StateBase oldState, StateBase newState) {
    }

    public void OnError(Exception exception) {
    }

    public IHubProxy CreateHubProxy(String hubName) throws OperationApplicationException {
        // Proxies must exist before Start because Start builds their names into connectionData.
        if (currentState.getState() != ConnectionState.Disconnected) {
            throw new OperationApplicationException("Hub proxies must be created before the connection starts");
        }
        // Hub names are matched case-insensitively, so "Chat" and "chat" return the same proxy.
        String key = hubName.toLowerCase(Locale.US);
        Proxy proxy = proxies.get(key);
        if (proxy == null) {
            proxy = new Proxy(hubName);
            proxies.put(key, proxy);
        }
        return proxy;
    }

    public StateBase getCurrentState() {
        return currentState;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void Start() {
        if (currentState.getState() != ConnectionState.Disconnected) {
            return;
        }
        final int run = ++attempt;
        StringBuilder data = new StringBuilder("[");
        for (Proxy proxy : proxies.values()) {
            // Builds a JSON array of hub names, for example [{"name":"chat"},{"name":"news"}]. A
            // comma is added once the builder holds more than the opening bracket.
            data.append(data.length() > 1 ? "," : "").append("{\"name\":").append(JSONObject.quote(proxy.name)).append('}');
        }
        connectionData = data.append(']').toString();
        setState(ConnectionState.Connecting);
        transport.Negotiate(url, connectionData, new Step(run) {
            @Override
            void Handle(JSONObject negotiated) throws JSONException {
                connectionId = negotiated.getString("ConnectionId");
                connectionToken = negotiated.getString("ConnectionToken");
                transport.Connect(url, connectionToken, connectionData, new Step(run) {
                    @Override
                    void Handle(JSONObject init) throws JSONException {
                        // C holds the message id that the first poll sends. It stays null if the
                        // connect reply has none.
                        messageId = init.optString("C", null);
                        transport.Start(url, connectionToken, connectionData, new Step(run) {
                            @Override
                            void Handle(JSONObject started) {
                                setState(ConnectionState.Connected);
                                // setState runs OnStateChanged, which may call Stop, so the
                                // attempt is checked again to keep a stop made there from starting
                                // the poll loop.
                                if (run == attempt) {
                                    Poll(run);
                                }
                            }
                        });
                        // Messages in the connect reply are dispatched right away, after the start
                        // request has been sent.
                        Dispatch(run, init);
                    }
                });
            }
        });
    }

    public void Stop() {
        // The attempt is bumped first, so any reply still in flight, including a running poll,
        // becomes a no-op.
        attempt++;
        // Abort is sent only once negotiate has supplied a token, and the token is then cleared.
        if (connectionToken != null) {
            transport.Abort(url, connectionToken, connectionData);
            connectionToken = null;
        }
        setState(ConnectionState.Disconnected);
    }

    private void Poll(final int run) {
        transport.Poll(url, connectionToken, connectionData, messageId, new Step(run) {
            @Override
            void Handle(JSONObject response) throws JSONException {
                messageId = response.optString("C", messageId);
                Dispatch(run, response);
                // Checked after dispatch because an event callback may have stopped the
                // connection.
                if (run == attempt) {
                    Poll(run);
                }
            }
        });
    }

    /** Hands each hub message ({"H":hub,"M":event,"A":[args]}) in "M" to its proxy. */
    private void Dispatch(int run, JSONObject response) throws JSONException {
        JSONArray messages = response.optJSONArray("M");
        // The attempt check stops dispatch partway if a callback stopped the connection.
        // Non-object entries and unknown hubs or events are skipped.
        for (int i = 0; messages != null && i < messages.length() && run == attempt; i++) {
            JSONObject message = messages.optJSONObject(i);
            Proxy proxy = message == null ? null : proxies.get(message.optString("H").toLowerCase(Locale.US));
            if (proxy != null) {
                HubOnDataCallback callback = proxy.events.get(message.optString("M").toLowerCase(Locale.US));
                if (callback != null) {
                    JSONArray args = message.optJSONArray("A");
                    // A message without an A array gets an empty one, so callbacks never receive
                    // null.
                    callback.OnReceived(args != null ? args : new JSONArray());
                }
            }
        }
    }

    private void Fail(Exception e) {
        // The attempt is ended and the state set to Disconnected before OnError runs, so a Start
        // called from OnError begins a fresh attempt.
        attempt++;
        connectionToken = null;
        setState(ConnectionState.Disconnected);
        OnError(e);
    }

    private void setState(ConnectionState state) {
        if (currentState.getState() != state) {
            StateBase old = currentState;
            currentState = new StateBase(state);
            OnStateChanged(old, currentState);
        }
    }

    /** One step of an attempt; it is skipped once the attempt is over, and a failure ends the attempt. */
    private abstract class Step implements LongPollingTransport.ResponseCallback {
        private final int run;

        Step(int run) {
            this.run = run;
        }

        abstract void Handle(JSONObject response) throws JSONException;

        @Override
        public void OnResponse(JSONObject response) {
            // Replies from an earlier attempt are dropped, and a JSON error while handling a reply
            // fails the current attempt.
            if (run == attempt) {
                try {
                    Handle(response);
                } catch (JSONException e) {
                    Fail(e);
                }
            }
        }

        @Override
        public void OnError(Exception e) {
            if (run == attempt) {
                Fail(e);
            }
        }
    }

    private class Proxy implements IHubProxy {
        final String name;
        final Map<String, HubOnDataCallback> events = new HashMap<>();

        Proxy(String name) {
            this.name = name;
        }

        @Override
        public void On(String eventName, HubOnDataCallback callback) {
            events.put(eventName.toLowerCase(Locale.US), callback);
        }

        @Override
        public void Invoke(String method, List<String> args, final HubInvokeCallback callback) {
            // When not connected, the error is posted to the main looper rather than raised, so
            // the callback never runs during Invoke itself.
            if (currentState.getState() != ConnectionState.Connected) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.OnError(new IllegalStateException("Not connected"));
                    }
                });
                return;
            }
            // Builds, for example, {"H":"chat","M":"send","A":["hi"],"I":0}. Names are quoted with
            // JSONObject.quote, and args become a JSON array of strings.
            String message = "{\"H\":" + JSONObject.quote(name) + ",\"M\":" + JSONObject.quote(method)
                    + ",\"A\":" + new JSONArray(args) + ",\"I\":" + invocationId++ + "}";
            transport.Send(url, connectionToken, connectionData, message, new LongPollingTransport.ResponseCallback() {
                @Override
                public void OnResponse(JSONObject response) {
                    // A reply with E is a hub error, so its text is passed with false. Otherwise R
                    // is passed as a string with true, or null when R is missing or JSON null.
                    if (response.has("E")) {
                        callback.OnResult(false, response.optString("E"));
                    } else {
                        callback.OnResult(true, response.isNull("R") ? null : response.opt("R").toString());
                    }
                }

                @Override
                public void OnError(Exception e) {
                    callback.OnError(e);
                }
            });
        }
    }
}
