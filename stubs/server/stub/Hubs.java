/*
 * Stand-in for the app's SignalR hubs (the real servers can't be had), used by the tests and the
 * start command; runs on HubServer. moveShape: regGroup(connectionId, "mt4_<type>") joins a
 * product's group, whose price moves StubServer pushes as SetMsg. GroupHumChat: a live room's group
 * is named by its analyst's user id (regGroup, sendMsg) while hideMsg and sendstopsendMsg name the
 * room's liveId; both reach the same room, and posts are kept for getGroupOfflineNews.
 * ServerHumChat: onlieSend announces presence, sendMsg goes to the sender's and the receiver's
 * connections (kept for getOfflineNews when the receiver is offline), lost connections are
 * announced as receivelogoutSend.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stub.StubServer.obj;
import static stub.StubServer.s;

public final class Hubs {
	/** ServerHumChat sendMsg arguments in order, each with its MessageEntity name. */
	private static final String[][] F = {{"SendId", "sendId"}, {"SendGuid", "sendGuid"}, {"SendName", "sendName"},
			{"SendHend", "sendAvater"}, {"info", "sendContent"}, {"ShortTime", "sendDate_shotr"}, {"SendTime", "sendDate"},
			{"infoGuid", "dataGuid"}, {"LookId", "reciverId"}, {"LookGuid", "reciverGuid"}, {"LookName", "reciverName"},
			{"LookHend", "reciverAvater"}};
	/** connectionId -> {userId, name, head, room group} */
	private static final Map<String, String[]> members = new ConcurrentHashMap<>();
	/** connectionId -> userId, from onlieSend */
	private static final Map<String, String> chatters = new ConcurrentHashMap<>();

	public static void registerAll() {
		members.clear();
		chatters.clear();
		HubServer.register("moveShape", (conn, method, a) -> {
			if (!method.equalsIgnoreCase("regGroup")) throw new Exception("unknown method " + method);
			HubServer.addToGroup("moveShape", a(a, 1), conn);
			return null;
		});
		HubServer.register("GroupHumChat", Hubs::live);
		HubServer.register("ServerHumChat", Hubs::chat);
	}

	private static Object live(String conn, String method, JsonArray a) throws Exception {
		String m = method.toLowerCase();
		JsonObject r = StubServer.room(a(a, m.equals("reggroup") || m.equals("sendmsg") || m.equals("sendstopsendmsg") ? 4 : 1));
		if (r == null) throw new Exception("no such live room");
		String group = s(r, "analystId"), liveId = s(r, "liveId");
		switch (m) {
			case "reggroup":
				String[] old = members.put(conn, new String[]{a(a, 0), a(a, 1), a(a, 2), group});
				if (old != null && !old[3].equals(group)) HubServer.removeFromGroup("GroupHumChat", old[3], conn);
				HubServer.addToGroup("GroupHumChat", group, conn);
				return null;
			case "sendmsg":
				StubServer.mine(StubServer.state().roomMessages, liveId).add(obj("dataGuid", a(a, 8), "grouprId", a(a, 4),
						"sendId", a(a, 0), "sendName", a(a, 2), "sendAvater", a(a, 3), "sendContent", a(a, 5),
						"sendDate", a(a, 7), "sendDate_short", a(a, 6)));
				HubServer.sendToGroup("GroupHumChat", group, "receivesendMsg", obj("SendId", a(a, 0), "SendGuid", a(a, 1),
						"SendName", a(a, 2), "SendHend", a(a, 3), "GroupId", a(a, 4), "info", a(a, 5), "ShortTime", a(a, 6),
						"SendTime", a(a, 7), "infoGuid", a(a, 8)).toString());
				return null;
			case "hidemsg":
				StubServer.mine(StubServer.state().roomMessages, liveId).removeIf(x -> s(x, "dataGuid").equals(a(a, 0)));
				HubServer.sendToGroup("GroupHumChat", group, "receivehideMsg", obj("GroupId", liveId, "infoGuid", a(a, 0)).toString());
				return null;
			case "sendstopsendmsg":
				HubServer.sendToGroup("GroupHumChat", group, "receivestopsendMsg", obj("SendId", a(a, 0), "SendGuid", a(a, 1),
						"SendName", a(a, 2), "SendHend", a(a, 3), "GroupId", liveId, "info", Integer.parseInt(a(a, 5).trim()),
						"receiveGuid", a(a, 6)).toString());
				return null;
			default:
				throw new Exception("unknown method " + method);
		}
	}

	private static Object chat(String conn, String method, JsonArray a) throws Exception {
		switch (method.toLowerCase()) {
			case "onliesend":
				chatters.put(conn, a(a, 0));
				HubServer.sendToAll("ServerHumChat", "receiveonlieSend", obj("SendId", a(a, 0), "SendGuid", a(a, 1),
						"SendName", a(a, 2), "SendHend", a(a, 3), "infoGuid", "", "LookId", a(a, 4), "LookGuid", a(a, 5),
						"LookName", a(a, 6), "LookHend", a(a, 7)).toString());
				return null;
			case "sendmsg":
				JsonObject e = new JsonObject(), msg = new JsonObject();
				for (int i = 0; i < F.length; i++) {
					e.addProperty(F[i][0], a(a, i));
					msg.addProperty(F[i][1], a(a, i));
				}
				String to = a(a, 8);
				storeChat(msg, connectionOf(to) == null);
				Set<String> conns = connections(a(a, 0));
				conns.add(conn);
				conns.addAll(connections(to));
				for (String c : conns) HubServer.send(c, "ServerHumChat", "receivesendMsg", e.toString());
				return null;
			default:
				throw new Exception("unknown method " + method);
		}
	}

	/** Records the two people as contacts and, when keep, the MessageEntity for getOfflineNews. */
	static void storeChat(JsonObject m, boolean keep) {
		StubServer.State st = StubServer.state();
		if (keep) st.chats.add(m);
		StubServer.set(st.contacts, s(m, "sendId")).add(s(m, "reciverId"));
		StubServer.set(st.contacts, s(m, "reciverId")).add(s(m, "sendId"));
	}

	/** Pushes a MessageEntity to the user's chat connections as receivesendMsg. */
	static void deliver(String userId, JsonObject m) {
		JsonObject e = new JsonObject();
		for (String[] f : F) e.addProperty(f[0], s(m, f[1]));
		for (String c : connections(userId)) HubServer.send(c, "ServerHumChat", "receivesendMsg", e.toString());
	}

	private static Set<String> connections(String userId) {
		Set<String> l = new LinkedHashSet<>();
		for (Map.Entry<String, String> e : chatters.entrySet())
			if (e.getValue().equals(userId) && HubServer.isConnected(e.getKey())) l.add(e.getKey());
		return l;
	}

	/** A live ServerHumChat connection of the user, or null when offline. */
	static String connectionOf(String userId) {
		Set<String> l = connections(userId);
		return l.isEmpty() ? null : l.iterator().next();
	}

	static Set<String> chatOnline() {
		Set<String> l = new LinkedHashSet<>();
		for (Map.Entry<String, String> e : chatters.entrySet()) if (HubServer.isConnected(e.getKey())) l.add(e.getValue());
		return l;
	}

	/** Connected members of the room whose group is the analyst's user id. */
	static int roomCount(String group) {
		int n = 0;
		for (Map.Entry<String, String[]> e : members.entrySet())
			if (e.getValue()[3].equals(group) && HubServer.isConnected(e.getKey())) n++;
		return n;
	}

	/** Drops lost connections; a user with none left is announced offline. */
	static void sweep() {
		for (Map.Entry<String, String> e : chatters.entrySet())
			if (!HubServer.isConnected(e.getKey())) {
				chatters.remove(e.getKey());
				if (connectionOf(e.getValue()) == null)
					HubServer.sendToAll("ServerHumChat", "receivelogoutSend", obj("logoutGuid", e.getKey(), "id", e.getValue()).toString());
			}
		members.keySet().removeIf(c -> !HubServer.isConnected(c));
	}

	private static String a(JsonArray a, int i) {
		return i < a.size() && !a.get(i).isJsonNull() ? a.get(i).getAsString() : "";
	}
}
