/*
 * A client first calls negotiate, which stores a connection record under a random id and returns a
 * token of that id, a colon and a second random value. Each later command except ping looks the
 * record up by the part before the colon and needs the whole token to match, else it gets 400.
 * send queues hub events on the record under the record's own lock and wakes a held poll, which
 * takes the whole queue and raises the message id it returns as C. abort and reset remove the
 * record and its groups, so a waiting poll returns at once with D set.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the ASP.NET SignalR server behind the app's hubs (it cannot be had): the hub stand-in's
 * long-polling core, for tests and the start command. It speaks the classic SignalR 1.x/2.x long-polling
 * protocol (negotiate, connect, reconnect, start, poll, send, abort, ping); the hubs (Hubs.java) register
 * here and push events with send/sendToGroup/sendToAll. A poll is held open in handle(), so the HttpServer
 * calling it needs a multi-threaded executor.
 */
public final class HubServer {

    public interface Hub {
        /** Called for a client's hub method call; the return value (may be null) is sent back as the invocation result "R". */
        Object invoke(String connectionId, String method, JsonArray args) throws Exception;
    }

    /** How long a poll waits for messages before it answers with none (system property stub.hub.pollMillis). */
    public static volatile long pollTimeoutMillis = Long.getLong("stub.hub.pollMillis", 5000L);

    private static final Gson GSON = new Gson();
    private static final Map<String, Hub> HUBS = new HashMap<>();
    private static final Map<String, Conn> CONNECTIONS = new HashMap<>();
    private static final Map<String, Set<String>> GROUPS = new HashMap<>();

    private static final class Conn {
        final String id = UUID.randomUUID().toString();
        final String token = id + ":" + UUID.randomUUID();
        final Set<String> hubs = new HashSet<>();
        final List<JsonObject> queue = new ArrayList<>();
        long messageId;
        boolean connected;
        boolean dropped;
    }

    private HubServer() {
    }

    public static synchronized void register(String hubName, Hub hub) {
        HUBS.put(hubName.toLowerCase(Locale.US), hub);
    }

    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String command = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (command.equals("negotiate")) {
            negotiate(ex, path.substring(0, path.lastIndexOf('/')), query.get("connectionData"));
            return;
        }
        if (command.equals("ping")) {
            reply(ex, 200, "{\"Response\":\"pong\"}");
            return;
        }
        Conn c = byToken(query.get("connectionToken"));
        if (c == null) {
            reply(ex, 400, "Unrecognized connection token");
            return;
        }
        switch (command) {
            case "connect":
                synchronized (c) {
                    c.connected = true;
                    reply(ex, 200, "{\"C\":\"" + c.messageId + "\",\"S\":1,\"M\":[]}");
                }
                break;
            case "reconnect":
                synchronized (c) {
                    c.connected = true;
                }
                poll(ex, c);
                break;
            case "poll":
                poll(ex, c);
                break;
            case "start":
                reply(ex, 200, "{\"Response\":\"started\"}");
                break;
            case "send":
                reply(ex, 200, invoke(c, form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).get("data")));
                break;
            case "abort":
                drop(c);
                reply(ex, 200, "");
                break;
            default:
                reply(ex, 404, "Unknown SignalR command " + command);
        }
    }

    public static void send(String connectionId, String hubName, String method, Object... args) {
        Conn c;
        synchronized (HubServer.class) {
            c = CONNECTIONS.get(connectionId);
        }
        if (c == null) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("H", hubName);
        message.addProperty("M", method);
        JsonArray a = new JsonArray();
        for (Object arg : args) {
            a.add(GSON.toJsonTree(arg));
        }
        message.add("A", a);
        synchronized (c) {
            if (!c.dropped) {
                c.queue.add(message);
                c.notifyAll();
            }
        }
    }

    public static synchronized void addToGroup(String hubName, String group, String connectionId) {
        String key = groupKey(hubName, group);
        Set<String> members = GROUPS.get(key);
        if (members == null) {
            members = new HashSet<>();
            GROUPS.put(key, members);
        }
        members.add(connectionId);
    }

    public static synchronized void removeFromGroup(String hubName, String group, String connectionId) {
        Set<String> members = GROUPS.get(groupKey(hubName, group));
        if (members != null) {
            members.remove(connectionId);
        }
    }

    public static void sendToGroup(String hubName, String group, String method, Object... args) {
        List<String> ids;
        synchronized (HubServer.class) {
            Set<String> members = GROUPS.get(groupKey(hubName, group));
            ids = members == null ? new ArrayList<String>() : new ArrayList<>(members);
        }
        for (String id : ids) {
            send(id, hubName, method, args);
        }
    }

    /** Sends to every connection that named this hub when it negotiated. */
    public static void sendToAll(String hubName, String method, Object... args) {
        List<String> ids = new ArrayList<>();
        synchronized (HubServer.class) {
            for (Conn c : CONNECTIONS.values()) {
                if (c.hubs.contains(hubName.toLowerCase(Locale.US))) {
                    ids.add(c.id);
                }
            }
        }
        for (String id : ids) {
            send(id, hubName, method, args);
        }
    }

    public static boolean isConnected(String connectionId) {
        Conn c;
        synchronized (HubServer.class) {
            c = CONNECTIONS.get(connectionId);
        }
        if (c == null) {
            return false;
        }
        synchronized (c) {
            return c.connected && !c.dropped;
        }
    }

    public static void reset() {
        List<Conn> all;
        synchronized (HubServer.class) {
            all = new ArrayList<>(CONNECTIONS.values());
            GROUPS.clear();
        }
        for (Conn c : all) {
            drop(c);
        }
    }

    private static void negotiate(HttpExchange ex, String url, String connectionData) throws IOException {
        Conn c = new Conn();
        if (connectionData != null) {
            for (JsonElement hub : GSON.fromJson(connectionData, JsonArray.class)) {
                c.hubs.add(hub.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.US));
            }
        }
        synchronized (HubServer.class) {
            CONNECTIONS.put(c.id, c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Url", url);
        o.addProperty("ConnectionToken", c.token);
        o.addProperty("ConnectionId", c.id);
        o.addProperty("KeepAliveTimeout", 20.0);
        o.addProperty("DisconnectTimeout", 30.0);
        // Clients are told to skip WebSockets, so every connection here runs on long polling,
        // whereas ASP.NET SignalR offers WebSockets where the host supports them.
        o.addProperty("TryWebSockets", false);
        o.addProperty("ProtocolVersion", "1.3");
        o.addProperty("TransportConnectTimeout", 5.0);
        o.addProperty("LongPollDelay", 0.0);
        reply(ex, 200, o.toString());
    }

    /** Waits until messages are queued (or the poll times out), then hands over all of them. */
    private static void poll(HttpExchange ex, Conn c) throws IOException {
        JsonObject o = new JsonObject();
        JsonArray messages = new JsonArray();
        synchronized (c) {
            long deadline = System.currentTimeMillis() + pollTimeoutMillis;
            long left;
            while (c.queue.isEmpty() && !c.dropped && (left = deadline - System.currentTimeMillis()) > 0) {
                try {
                    c.wait(left);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            if (!c.queue.isEmpty()) {
                for (JsonObject m : c.queue) {
                    messages.add(m);
                }
                c.queue.clear();
                c.messageId++;
            }
            o.addProperty("C", String.valueOf(c.messageId));
            if (c.dropped) {
                o.addProperty("D", 1);
            }
        }
        o.add("M", messages);
        reply(ex, 200, o.toString());
    }

    /** Runs a hub method call {"H":hub,"M":method,"A":[...],"I":n}; the answer carries "R" or, when it threw, "E". */
    private static String invoke(Conn c, String data) {
        JsonObject call = GSON.fromJson(data, JsonObject.class);
        JsonObject o = new JsonObject();
        o.addProperty("I", call.get("I").getAsString());
        String hubName = call.get("H").getAsString();
        Hub hub;
        synchronized (HubServer.class) {
            hub = HUBS.get(hubName.toLowerCase(Locale.US));
        }
        try {
            if (hub == null) {
                throw new IllegalArgumentException("'" + hubName + "' Hub could not be resolved.");
            }
            JsonArray args = call.has("A") ? call.getAsJsonArray("A") : new JsonArray();
            o.add("R", GSON.toJsonTree(hub.invoke(c.id, call.get("M").getAsString(), args)));
        } catch (Exception e) {
            // The thrown exception's own message always goes back to the client, whereas ASP.NET
            // SignalR by default sends a generic error text unless detailed errors are enabled.
            o.addProperty("E", e.getMessage() != null ? e.getMessage() : e.toString());
        }
        return o.toString();
    }

    private static void drop(Conn c) {
        synchronized (HubServer.class) {
            CONNECTIONS.remove(c.id);
            for (Set<String> members : GROUPS.values()) {
                members.remove(c.id);
            }
        }
        synchronized (c) {
            c.dropped = true;
            c.notifyAll();
        }
    }

    private static Conn byToken(String token) {
        if (token == null) {
            return null;
        }
        Conn c;
        synchronized (HubServer.class) {
            c = CONNECTIONS.get(token.substring(0, Math.max(token.indexOf(':'), 0)));
        }
        return c != null && c.token.equals(token) ? c : null;
    }

    private static String groupKey(String hubName, String group) {
        return hubName.toLowerCase(Locale.US) + "\n" + group;
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
