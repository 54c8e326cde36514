/*
 * Runs end-to-end scenarios for live rooms, customer-service chat, push notifications and the chat
 * database. It drives real activities and services under Robolectric against the stub HTTP and hub
 * servers. Other participants are played by the app's own LiveHub and ChatHub instances from
 * livePeer and chatPeer, and everything they receive lands in the shared heard list for
 * assertions. Every controller, hub and service a test creates is recorded in the instance lists
 * so closeAll can stop them afterwards. Helpers read the hub server's private state by reflection
 * to wait for joins and connections, and tests that change stub data restore it in finally blocks.
 */
package com.lanvirio.guoyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvirio.guoyin.db.ChatDB;
import com.lanvirio.guoyin.service.ChatService;
import com.lanvirio.guoyin.signal.BaseHub;
import com.lanvirio.guoyin.signal.hub.ChatHub;
import com.lanvirio.guoyin.signal.hub.LiveHub;
import com.lanvirio.guoyin.signal.hub.entity.ChatHubEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOfflineEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOnLineEntity;
import com.lanvirio.guoyin.signal.hub.entity.LiveHideEntity;
import com.lanvirio.guoyin.signal.hub.entity.LiveHubEntity;
import com.lanvirio.guoyin.signal.hub.entity.LiveStopEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.BannerDetailActivity;
import com.lanvirio.guoyin.ui.activity.CustomerChatActivity;
import com.lanvirio.guoyin.ui.activity.LiveDetailActivity;
import com.lanvirio.guoyin.ui.activity.LoginActivity;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.activity.NewsDetailActivity;
import com.lanvirio.guoyin.ui.activity.ServiceChatActivity;
import com.lanvirio.guoyin.ui.entity.LiveAnalystEntity;
import com.lanvirio.guoyin.ui.entity.ServiceUserEntity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.ex.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stub.HubServer;
import stub.StubServer;

/** Section D of jobs.md: live rooms, chat and push, each run from the screen a user reaches it from. */
public class LiveJobsTest extends AppTestSupport {
	/**
	 * Filled by open and emptied by nothing but closeAll. A test that destroys a controller itself
	 * removes it from the list first, so it is not destroyed a second time.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * Every peer hub a test creates, stopped in closeAll so no connection outlives its test.
	 */
	private final List<BaseHub> hubs = new ArrayList<>();
	/**
	 * ChatService controllers built by staffCustomerList; a test that destroys one itself removes
	 * it first.
	 */
	private final List<ServiceController<ChatService>> services = new ArrayList<>();
	/** What the other side's hubs heard. */
	private final List<Object> heard = new ArrayList<>();

	@After
	public void closeAll() {
		// Runs what the app posted last, such as ButterKnife's re-enabling of clicks.
		shadowOf(Looper.getMainLooper()).idle();
		// Peer hubs and services are stopped before the screens close. Destroying an activity the
		// app already finished can throw, which is ignored.
		for (BaseHub h : hubs) h.stop();
		for (ServiceController<ChatService> c : services) c.destroy();
		for (ActivityController<?> c : opened) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the app
			}
		}
	}

	// ---- D1-D5: live rooms -------------------------------------------------------------------

	@Test
	public void liveRoomsListRefreshesPagesAndOpensRoom() {
		// The stub already serves two rooms, so adding ten gives twelve. With ten per page, that
		// means a full first page and a second page of two.
		JsonArray rooms = StubServer.state().data.getAsJsonArray("rooms");
		for (int i = 1; i <= 10; i++) {
			JsonObject r = new JsonObject();
			r.addProperty("liveId", "X" + i);
			r.addProperty("analystId", "2002");
			r.addProperty("liveTopIc", "话题" + i);
			rooms.add(r);
		}
		// The finally trims the room array back to its first two entries so later tests see the
		// usual data.
		try {
			MainActivity main = main();
			click(main, R.id.ll_live);
			ListView list = main.getFragment(2).getView().findViewById(R.id.listView);
			waitFor(() -> list.getAdapter().getCount() == 10);
			assertEquals("李金明", rows(list, R.id.tv_name).get(0));
			assertEquals("最新观点：黄金短线多头思路", rows(list, R.id.tv_topic).get(0));
			// Loading more from row 9 brings in the last two rooms; index 11 is the tenth room
			// added.
			pull(list, 9, false);
			waitFor(() -> list.getAdapter().getCount() == 12);
			assertEquals("最新观点：话题10", rows(list, R.id.tv_topic).get(11));
			// Loading again past the end returns nothing new and shows the no-more toast.
			pull(list, 11, false);
			waitForToast("没有更多了");
			// A downward pull refreshes and replaces the list with the first page, so the count
			// drops back to ten.
			pull(list, 0, true);
			waitFor(() -> list.getAdapter().getCount() == 10);
			list.getAdapter().getView(1, null, list).performClick();
			// The tapped row's room entity travels as the data extra; row 1 is the second room,
			// L2.
			LiveAnalystEntity room = started(LiveDetailActivity.class).getParcelableExtra("data");
			assertEquals("L2", room.liveId);
			assertEquals("王晓", room.analyster.userNick);
		} finally {
			while (rooms.size() > 2) rooms.remove(2);
		}
	}

	@Test
	public void liveRoomShowsHistoryThenLiveMessagesAndHides() throws Exception {
		// The analyst speaks before the room screen exists, so the first message can only appear
		// in the room's history load.
		LiveHub analyst = livePeer("2001", "李金明", "2001");
		String first = "早盘看多" + UUID.randomUUID(), firstGuid = UUID.randomUUID().toString();
		analyst.sendMsg("2001", "", "李金明", "", "2001", first, "09:00", "2025-01-02 09:00", firstGuid);
		// Waiting for the peer to hear its own message shows the server has taken it before the
		// room opens.
		waitFor(() -> said(first) != null);
		LiveDetailActivity room = openRoom(0);
		ListView list = room.findViewById(R.id.listView);
		waitFor(() -> rows(list, R.id.tv_content).contains(first));
		assertEquals("李金明的直播", text(room, R.id.tv_title));
		assertEquals("黄金短线多头思路", text(room, R.id.tv_topic));
		String second = "午盘回调" + UUID.randomUUID();
		analyst.sendMsg("2001", "", "李金明", "", "2001", second, "12:00", "2025-01-02 12:00", UUID.randomUUID().toString());
		waitFor(() -> rows(list, R.id.tv_content).contains(second));
		// A live message is appended at the end of the list, after the history.
		assertEquals(second, last(rows(list, R.id.tv_content)));
		// Hiding by the first message's guid must remove only that row while the live one stays.
		analyst.hideMsg(firstGuid, "L1");
		waitFor(() -> !rows(list, R.id.tv_content).contains(first));
		assertTrue(rows(list, R.id.tv_content).contains(second));
	}

	@Test
	public void guestIsAskedToLogInThenPostsAndEarnsAPoint() throws Exception {
		// Saved so the finally can put the user's point total back for later tests.
		int points = StubServer.state().points.get("1001");
		try {
			livePeer("2002", "王晓", "2001");
			LiveDetailActivity room = openRoom(0);
			type(room, R.id.et_content, "请问止损位");
			click(room, R.id.btn_send);
			// Sending as a guest opens a confirm dialog; its positive button leads to
			// LoginActivity.
			MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
			assertEquals("需要登录才能发言，是否现在登录？", ask.getContentView().getText().toString());
			ask.getActionButton(DialogAction.POSITIVE).performClick();
			Intent login = started(LoginActivity.class);
			logIn(open(LoginActivity.class, login), "13800000000");
			// Robolectric does not deliver activity results on its own, so the login result is
			// handed to the room, which then rejoins as the logged-in user.
			shadowOf(room).receiveResult(login, Activity.RESULT_OK, null);
			// Waits until the room's hub is registered as user 1001 before the second send.
			waitFor(() -> roomUsers("2001").contains("1001"));
			click(room, R.id.btn_send);
			ListView list = room.findViewById(R.id.listView);
			waitFor(() -> rows(list, R.id.tv_content).contains("请问止损位"));
			assertEquals("小明", last(rows(list, R.id.tv_name)));
			assertEquals("", text(room, R.id.et_content));
			waitFor(() -> said("请问止损位") != null);
			// The peer's copy shows the message went over the hub with the logged-in user as
			// sender.
			assertEquals("1001", said("请问止损位").SendId);
			assertTrue(StubServer.state().roomMessages.get("L1").stream().anyMatch(m -> m.get("sendContent").getAsString().equals("请问止损位")));
			// The point for posting arrives asynchronously, so the total is polled until it is one
			// higher.
			waitFor(() -> StubServer.state().points.get("1001") == points + 1);
		} finally {
			StubServer.state().points.put("1001", points);
		}
	}

	@Test
	public void followAndUnfollowTheAnalyst() {
		logIn("13800000000");
		// Row 1's analyst is not the logged-in user, so the follow button is shown and starts
		// unfollowed.
		LiveDetailActivity room = openRoom(1);
		waitFor(() -> "关注".equals(text(room, R.id.btn_attention)));
		click(room, R.id.btn_attention);
		waitFor(() -> "取消关注".equals(text(room, R.id.btn_attention)));
		// The stub keeps follows per user id; the second room screen must read the followed state
		// back from it.
		assertTrue(StubServer.state().follows.get("1001").contains("2002"));
		LiveDetailActivity again = openRoom(1);
		waitFor(() -> "取消关注".equals(text(again, R.id.btn_attention)));
		click(again, R.id.btn_attention);
		waitFor(() -> "关注".equals(text(again, R.id.btn_attention)));
		assertFalse(StubServer.state().follows.get("1001").contains("2002"));
	}

	@Test
	public void analystChangesTopicHidesAndMutesFromSwipeMenu() throws Exception {
		// A live reference into the stub's room data, so the topic the app saves can be checked
		// here and restored in finally.
		JsonObject l1 = StubServer.state().data.getAsJsonArray("rooms").get(0).getAsJsonObject();
		String topic = l1.get("liveTopIc").getAsString();
		try {
			// This user is the analyst of L1, so the room shows the own-room title and hides the
			// follow button.
			logIn("13900000001");
			LiveDetailActivity room = openRoom(0);
			assertEquals("我的直播", text(room, R.id.tv_title));
			assertEquals(View.GONE, room.findViewById(R.id.btn_attention).getVisibility());
			click(room, R.id.tv_change_topic);
			MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
			// Surrounding spaces are added so the check below shows they are trimmed before the
			// topic is saved and shown.
			dialog.getInputEditText().setText("  非农前观望  ");
			dialog.getActionButton(DialogAction.POSITIVE).performClick();
			waitForToast("修改成功");
			assertEquals("非农前观望", text(room, R.id.tv_topic));
			assertEquals("非农前观望", l1.get("liveTopIc").getAsString());

			LiveHub user = livePeer("1001", "小明", "2001");
			ListView list = room.findViewById(R.id.listView);
			String spam = "喊单" + UUID.randomUUID(), spamGuid = UUID.randomUUID().toString();
			user.sendMsg("1001", "", "小明", "", "2001", spam, "10:00", "2025-01-02 10:00", spamGuid);
			waitFor(() -> rows(list, R.id.tv_content).contains(spam));
			// The row index is looked up by text because history may put other rows before the
			// spam message.
			swipeMenu(list, rows(list, R.id.tv_content).indexOf(spam), "隐藏");
			waitFor(() -> !rows(list, R.id.tv_content).contains(spam));
			// Hiding must also reach other members of the room as a hide message that carries the
			// message's guid.
			waitFor(() -> heardOf(LiveHideEntity.class) != null);
			assertEquals(spamGuid, heardOf(LiveHideEntity.class).infoGuid);
			// The hidden message must also be gone from the stub's stored messages for the room.
			for (JsonObject m : StubServer.state().roomMessages.get("L1")) assertFalse(m.get("dataGuid").getAsString().equals(spamGuid));

			type(room, R.id.et_content, "今日策略");
			click(room, R.id.btn_send);
			waitFor(() -> rows(list, R.id.tv_content).contains("今日策略"));
			// lastIndexOf picks the newest copy, since earlier runs may have left the same text in
			// the room history.
			swipeMenu(list, rows(list, R.id.tv_content).lastIndexOf("今日策略"), "禁言");
			mute("5");
			// Muting one's own message is refused with a toast and sends no stop message.
			assertEquals("不能禁言自己", toast());
			String again = "再喊单" + UUID.randomUUID();
			user.sendMsg("1001", "", "小明", "", "2001", again, "10:01", "2025-01-02 10:01", UUID.randomUUID().toString());
			waitFor(() -> rows(list, R.id.tv_content).contains(again));
			swipeMenu(list, rows(list, R.id.tv_content).indexOf(again), "禁言");
			mute("5");
			// A 5-minute mute reaches others as 300 seconds. Finding exactly one stop message
			// shows the refused self-mute sent none.
			waitFor(() -> heardOf(LiveStopEntity.class) != null);
			LiveStopEntity stop = heardOf(LiveStopEntity.class);
			assertEquals("1001", stop.SendId);
			assertEquals("L1", stop.GroupId);
			assertEquals(300, stop.info);
			long stops = heard.stream().filter(o -> o instanceof LiveStopEntity).count();
			assertEquals(1, stops);
		} finally {
			l1.addProperty("liveTopIc", topic);
		}
	}

	@Test
	public void mutedUserSeesTheMuteAndCannotPostUntilItEnds() throws Exception {
		logIn("13800000000");
		LiveHub analyst = livePeer("2001", "李金明", "2001");
		LiveDetailActivity room = openRoom(0);
		waitFor(() -> roomUsers("2001").contains("1001"));
		// A 3-second mute from the analyst; the dialog arrives asynchronously over the hub, hence
		// the wait for its title.
		analyst.stopMsg("1001", "L1", 3);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
				&& "禁言提示".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
		MaterialDialog shown = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("禁言提示", shown.getTitleView().getText().toString());
		assertEquals("您被禁止发言3秒", shown.getContentView().getText().toString());
		// The end time stored for room L1 marks when the retried send may go through.
		long end = MyApplication.getUserinfo().getEndTime("L1");
		type(room, R.id.et_content, "为什么禁言我");
		click(room, R.id.btn_send);
		// The remaining seconds shown depend on how much time has already passed since the mute,
		// hence the range 0 to 3.
		assertTrue(toast(), toast().matches("您还有[0-3]秒才能发言"));
		// A refused send must keep the typed text in the input.
		assertEquals("为什么禁言我", text(room, R.id.et_content));
		// Uses wall-clock time, not looper time, because the mute end is compared with the current
		// date.
		waitFor(() -> new Date().getTime() > end);
		click(room, R.id.btn_send);
		waitFor(() -> said("为什么禁言我") != null);
	}

	/** A new intent for the open room rebuilds its hub; once the room closes, none of its connections is left open. */
	@Test
	public void roomGivenANewIntentLeavesNoConnectionOpen() {
		// Connections already open before the room, from earlier tests or peers, are allowed to
		// remain.
		Set<String> before = roomConnections();
		LiveDetailActivity room = openRoom(0);
		// Taken out of opened, so closeAll does not try to destroy it again after this test does.
		ActivityController<?> c = opened.remove(opened.size() - 1);
		c.newIntent(room.getIntent());
		// The hub rebuilt for the new intent must finish connecting before the room closes;
		// otherwise a connection could open after destroy.
		waitFor(() -> room.findViewById(R.id.tv_connect).getVisibility() == View.GONE);
		c.pause().stop().destroy();
		waitFor(() -> before.containsAll(roomConnections()));
	}

	/** Mute end time: only a mute naming this room and the logged-in user counts, for info seconds. */
	@Test
	public void muteAppliesToThisRoomAndUserOnly() {
		logIn("13800000000");
		LiveDetailActivity room = openRoom(1);
		// L2 is open. A mute for this user in L1, and one for another user in L2, must leave both
		// rooms' end times at zero.
		room.onStopMsg(stop("1001", "L1", 600));
		room.onStopMsg(stop("1002", "L2", 600));
		assertEquals(0, MyApplication.getUserinfo().getEndTime("L2"));
		assertEquals(0, MyApplication.getUserinfo().getEndTime("L1"));
		long before = new Date().getTime();
		room.onStopMsg(stop("1001", "L2", 90));
		long end = MyApplication.getUserinfo().getEndTime("L2");
		// The end must be 90 s after some moment between just before the call and the check, for
		// example before + 90000 up to now + 90000.
		assertTrue(end >= before + 90000 && end <= new Date().getTime() + 90000);
		type(room, R.id.et_content, "x");
		click(room, R.id.btn_send);
		// 89 or 90 depending on whether a second boundary passed between the mute and the send.
		assertTrue(toast(), toast().matches("您还有(89|90)秒才能发言"));
	}

	// ---- D6-D9: chat and push ----------------------------------------------------------------

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void customerChatsWithServiceOfflineThenOnline() {
		// The staff peer writes before the customer logs in, so the stub keeps the message for the
		// offline receiver.
		ChatHub staff = chatPeer();
		String early = "早上好" + UUID.randomUUID();
		say(staff, "3001", "客服小美", "1001", early);
		waitFor(() -> kept(early) != null);
		logIn("13800000000");
		MainActivity main = main();
		click(main, R.id.ll_service);
		CustomerChatActivity chat = open(CustomerChatActivity.class, started(CustomerChatActivity.class));
		ListView list = chat.findViewById(R.id.listView);
		// A kept message must show on the left when the chat opens.
		waitFor(() -> chatRows(list).contains("<" + early));
		assertEquals("客服小美", text(chat, R.id.tv_title));
		assertEquals("离线", text(chat, R.id.tv_status));
		TextView status = chat.findViewById(R.id.tv_status);
		Rect shown = new Rect();
		// Runs with native graphics so the views get real measurements; the visible rectangle must
		// be at least as tall as the text layout, so the status is not clipped.
		assertTrue("status whole inside the bar", status.getGlobalVisibleRect(shown) && shown.height() >= status.getLayout().getHeight());
		assertTrue(chatRows(list).contains("<您好，我是客服小美，请问有什么可以帮您？"));
		waitFor(() -> chat.findViewById(R.id.tv_connect).getVisibility() == View.GONE);
		// Once connected, the chat screen announces the customer online, and the staff peer hears
		// it with the customer's id.
		waitFor(() -> heardOf(ChatOnLineEntity.class) != null && "1001".equals(heardOf(ChatOnLineEntity.class).SendId));

		type(chat, R.id.et_content, "我想开户");
		click(chat, R.id.btn_send);
		waitFor(() -> chatRows(list).contains(">我想开户"));
		// Staff has not announced presence yet, so the message goes to the stub's kept messages,
		// addressed to 3001.
		assertEquals("3001", kept("我想开户").get("reciverId").getAsString());
		assertEquals("1001", kept("我想开户").get("sendId").getAsString());

		// After staff presence is announced the status turns online, and later sends go over the
		// hub straight to the peer.
		announce(staff, "3001", "客服小美");
		waitFor(() -> "在线".equals(text(chat, R.id.tv_status)));
		type(chat, R.id.et_content, "在吗");
		click(chat, R.id.btn_send);
		waitFor(() -> chatRows(list).contains(">在吗") && heard("在吗") != null);
		assertEquals("3001", heard("在吗").LookId);
		say(staff, "3001", "客服小美", "1001", "在的，请讲");
		waitFor(() -> chatRows(list).contains("<在的，请讲"));
		// A message received over the hub must also be saved in the local chat database.
		assertNotNull(stored("在的，请讲"));
		// Stopping the staff hub must turn the status back to offline on the open screen.
		staff.stop();
		waitFor(() -> "离线".equals(text(chat, R.id.tv_status)));
	}

	@Test
	public void staffSeesCustomersAndTheirPresence() {
		ListView list = staffCustomerList();
		ChatHub customer = chatPeer();
		announce(customer, "2002", "王晓");
		// The customer's row must switch to online once its presence reaches the staff list.
		waitFor(() -> customerRow(list, "王晓").equals("[在线]"));
		say(customer, "2002", "王晓", "3001", "点差多少");
		// A message to staff is stored locally even with no chat screen open, since ChatService
		// receives it.
		waitFor(() -> stored("点差多少") != null);
		customer.stop();
		waitFor(() -> customerRow(list, "王晓").equals("[离线]"));
	}

	/** Presence announced while the chat hub still connects goes out with that connection's id. */
	@Test
	public void chatAnnouncedBeforeConnectedNamesItsConnection() {
		chatPeer();
		// The hub announces presence right after construction, before it has connected.
		ChatHub early = new ChatHub(app());
		hubs.add(early);
		early.onlieSend();
		waitFor(early::isConnected);
		// After connecting, a second of looper time lets the postponed announcement go out. Its
		// SendGuid must then be a connection the server holds open.
		advance(1000);
		waitFor(() -> heardOf(ChatOnLineEntity.class) != null);
		assertTrue(HubServer.isConnected(heardOf(ChatOnLineEntity.class).SendGuid));
	}

	@Test
	public void staffLogoutStopsChatServiceAndGoesOffline() {
		staffCustomerList();
		waitFor(() -> connectionOf("3001") != null);
		// Deleting the user, then pausing and resuming the screen, makes the app ask to stop
		// ChatService.
		MyApplication.getUserinfo().deleteUser();
		opened.get(opened.size() - 1).pause().resume();
		Intent stop = shadowOf(app()).getNextStoppedService();
		assertEquals(ChatService.class.getName(), stop.getComponent().getClassName());
		// Robolectric only records the stop request, so the service is destroyed here, and taken
		// out of services first. The staff connection must then close on the server.
		services.remove(0).destroy();
		waitFor(() -> connectionOf("3001") == null);
	}

	@Test
	public void staffRepliesToOneCustomerAndStoresWhatArrives() {
		ListView list = staffCustomerList();
		ChatHub customer = chatPeer();
		announce(customer, "2002", "王晓");
		say(customer, "2002", "王晓", "3001", "开户要多久");
		waitFor(() -> customerRow(list, "王晓").equals("[在线]"));
		// Tapping the customer's row must open their chat screen with that customer as data, shown
		// as title and status.
		list.getAdapter().getView(rows(list, R.id.tv_name).indexOf("王晓"), null, list).performClick();
		ServiceChatActivity chat = open(ServiceChatActivity.class, started(ServiceChatActivity.class));
		ListView rows = chat.findViewById(R.id.listView);
		assertEquals("王晓", text(chat, R.id.tv_title));
		assertEquals("在线", text(chat, R.id.tv_status));
		waitFor(() -> chat.findViewById(R.id.tv_connect).getVisibility() == View.GONE);
		type(chat, R.id.et_content, "大约一天");
		click(chat, R.id.btn_send);
		waitFor(() -> chatRows(rows).contains(">大约一天") && heard("大约一天") != null);
		assertEquals("2002", heard("大约一天").LookId);
		say(customer, "2002", "王晓", "3001", "需要什么材料");
		waitFor(() -> chatRows(rows).contains("<需要什么材料"));
		assertEquals("2002", stored("需要什么材料").SendId);
		// Once the customer leaves, the status turns offline and replies go to the stub's kept
		// messages instead of the hub.
		customer.stop();
		waitFor(() -> "离线".equals(text(chat, R.id.tv_status)));
		type(chat, R.id.et_content, "身份证即可");
		click(chat, R.id.btn_send);
		waitFor(() -> chatRows(rows).contains(">身份证即可"));
		assertEquals("2002", kept("身份证即可").get("reciverId").getAsString());
	}

	/** A send tapped before the chat service's binding has arrived is refused with a notice; once bound, it goes. */
	@Test
	public void staffSendsBeforeTheChatServiceIsBound() {
		staffCustomerList();
		ServiceUserEntity customer = new ServiceUserEntity();
		customer.Id = 2002;
		customer.Name = "王晓";
		customer.online = "1";
		// Only created, not started, so ChatService's binding has not arrived when send is tapped.
		ActivityController<ServiceChatActivity> c = Robolectric.buildActivity(ServiceChatActivity.class,
				new Intent(app(), ServiceChatActivity.class).putExtra("data", customer)).create();
		opened.add(c);
		ServiceChatActivity chat = c.get();
		type(chat, R.id.et_content, "您好");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("无法发送信息，请检查网络是否正常！", toast());
		assertEquals("您好", text(chat, R.id.et_content));
		// Completing the lifecycle lets the binding arrive; the same send then goes out and clears
		// the input.
		c.start().resume().visible();
		waitFor(() -> chat.findViewById(R.id.tv_connect).getVisibility() == View.GONE);
		click(chat, R.id.btn_send);
		assertEquals("", text(chat, R.id.et_content));
	}

	@Test
	public void openingEachPushNotificationOpensItsScreen() {
		main();
		// Each push type opens its own screen with the id as an extra.
		push("banner", "2");
		assertEquals("2", started(BannerDetailActivity.class).getStringExtra("bannerId"));
		push("news", "3");
		assertEquals("3", started(NewsDetailActivity.class).getStringExtra("id"));
		push("groupchat", "2002");
		// The group-chat push carries an analyst id, and the room opened is that analyst's room,
		// L2.
		assertEquals("L2", started(LiveDetailActivity.class).<LiveAnalystEntity>getParcelableExtra("data").liveId);
		push("singlechat", "3001");
		started(CustomerChatActivity.class);
		// An empty id with the group type opens MainActivity on the live tab.
		push("group", "");
		MainActivity live = open(MainActivity.class, started(MainActivity.class));
		assertTrue(live.findViewById(R.id.ll_live).isSelected());
		// Logged in as staff, a single-chat push opens MainActivity on the service tab instead of
		// a chat screen.
		logIn("13700000000");
		push("singlechat", "1001");
		MainActivity service = open(MainActivity.class, started(MainActivity.class));
		assertTrue(service.findViewById(R.id.ll_service).isSelected());
	}

	/** Message routing: a chat screen shows and stores only messages the user sent or receives, on their side. */
	@Test
	public void chatKeepsOnlyTheUsersMessages() {
		logIn("13800000000");
		CustomerChatActivity chat = open(CustomerChatActivity.class, new Intent(app(), CustomerChatActivity.class));
		ListView list = chat.findViewById(R.id.listView);
		waitFor(() -> "客服小美".equals(text(chat, R.id.tv_title)));
		String other = "别人的" + UUID.randomUUID(), mine = "给我的" + UUID.randomUUID(), sent = "我发的" + UUID.randomUUID();
		// Messages are fed straight to onMsg. The one between two other users must be dropped, a
		// received one shows on the left and a sent one on the right.
		chat.onMsg(message("2002", "3001", other));
		chat.onMsg(message("3001", "1001", mine));
		chat.onMsg(message("1001", "3001", sent));
		List<String> shown = chatRows(list);
		assertFalse(shown.contains("<" + other) || shown.contains(">" + other));
		assertEquals(Arrays.asList("<" + mine, ">" + sent), shown.subList(shown.size() - 2, shown.size()));
		assertNull(stored(other));
		// The stored received message names the logged-in user as its receiver.
		assertEquals("1001", stored(mine).LookId);
	}

	/** ChatDB keeps every column through xUtils and reads them back, by time and one per sender. */
	@Test
	public void chatDbStoresAndReadsBack() throws Exception {
		// Empties the table so the counts below depend only on this test's rows.
		ChatDB.getDbManager().delete(ChatHubEntity.class);
		ChatDB.save(message("1001", "3001", "a"));
		ChatDB.save(message("3001", "1001", "b"));
		ChatHubEntity c = message("1001", "3001", "c");
		c.SendTime = "2025-01-02 11:00";
		ChatDB.save(c);
		List<ChatHubEntity> all = ChatDB.getChats();
		assertEquals(3, all.size());
		ChatHubEntity a = all.get(0);
		// Oldest first: the first saved message comes back with all twelve columns as message
		// built them.
		assertEquals(Arrays.asList("1001", "g1001", "n1001", "h1001", "a", "10:00", "2025-01-02 10:00", "i-a", "3001", "g3001", "n3001", "h3001"),
				Arrays.asList(a.SendId, a.SendGuid, a.SendName, a.SendHend, a.info, a.ShortTime, a.SendTime, a.infoGuid, a.LookId, a.LookGuid, a.LookName, a.LookHend));
		// Reading before 10:30 that day returns the two 10:00 messages but not the one at 11:00.
		assertEquals(2, ChatDB.getChats("2025-01-02 10:30").size());
		// Thirty messages on the next day at minutes 10 through 39; two-digit minutes keep string
		// order equal to time order.
		for (int i = 10; i < 40; i++) {
			ChatHubEntity p = message("1001", "3001", "p" + i);
			p.SendTime = "2025-01-03 10:" + i;
			ChatDB.save(p);
		}
		// Before 10:35 leaves minutes 10 to 34, which is 25 rows. A page holds 20, and they must
		// be the latest 20, minutes 15 to 34.
		List<ChatHubEntity> page = ChatDB.getChats("2025-01-03 10:35");
		assertEquals(20, page.size());
		for (ChatHubEntity e : page) assertTrue(e.SendTime, e.SendTime.compareTo("2025-01-03 10:15") >= 0);
		List<String> senders = new ArrayList<>();
		for (ChatHubEntity e : ChatDB.getChatsGroupById()) senders.add(e.SendId);
		// Grouping by sender gives one row for each of the two senders, whatever the row count per
		// sender.
		assertEquals(2, senders.size());
		assertTrue(senders.containsAll(Arrays.asList("1001", "3001")));
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Unlike the base class's start, keeps the controller so closeAll can tear the screen down.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** The next activity the app started of this type (others started meanwhile are passed over). */
	private static Intent started(Class<? extends Activity> type) {
		// Drains every pending started intent and keeps the last match. Intents read here,
		// matching or not, are gone for later nextStarted calls.
		final Intent[] found = {null};
		waitFor(() -> {
			for (Intent i; (i = nextStarted()) != null; )
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private MainActivity main() {
		return open(MainActivity.class, new Intent(app(), MainActivity.class));
	}

	private void logIn(String phone) {
		logIn(open(LoginActivity.class, new Intent(app(), LoginActivity.class)), phone);
	}

	private static void logIn(LoginActivity login, String phone) {
		type(login, R.id.et_phone_number, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.bt_login);
		// Login counts as done once the stored user name equals the phone number typed.
		waitFor(() -> phone.equals(MyApplication.getUserinfo().getUserName()));
	}

	/** Opens the live tab and taps a room, then waits until the room's hub has joined. */
	private LiveDetailActivity openRoom(int row) {
		MainActivity main = main();
		click(main, R.id.ll_live);
		ListView list = main.getFragment(2).getView().findViewById(R.id.listView);
		// The room list loads asynchronously, so the requested row must exist before it is tapped.
		waitFor(() -> list.getAdapter().getCount() > row);
		list.getAdapter().getView(row, null, list).performClick();
		LiveDetailActivity room = open(LiveDetailActivity.class, started(LiveDetailActivity.class));
		// The connecting indicator disappears once the room's hub has joined, which later sends
		// rely on.
		waitFor(() -> room.findViewById(R.id.tv_connect).getVisibility() == View.GONE);
		return room;
	}

	/** Another app user in a room, through the app's own LiveHub; what it hears goes to heard. */
	private LiveHub livePeer(String id, String name, String analystId) throws Exception {
		LiveHub h = new LiveHub(app());
		hubs.add(h);
		h.setMsgListener(new LiveHub.LiveMessageListener() {
			public void onMsg(LiveHubEntity d) {
				heard.add(d);
			}

			public void onStopMsg(LiveStopEntity d) {
				heard.add(d);
			}

			public void onHideMsg(LiveHideEntity d) {
				heard.add(d);
			}
		});
		// Registration needs a connected hub. The wait for the member record then shows the join
		// took effect on the server.
		waitFor(h::isConnected);
		h.regGroup(id, name, "", analystId);
		waitFor(() -> roomUsers(analystId).contains(id));
		return h;
	}

	private LiveHubEntity said(String info) {
		for (Object o : heard) if (o instanceof LiveHubEntity && info.equals(((LiveHubEntity) o).info)) return (LiveHubEntity) o;
		return null;
	}

	private <T> T heardOf(Class<T> type) {
		for (Object o : heard) if (type.isInstance(o)) return type.cast(o);
		return null;
	}

	/** User ids of the connected members of the room group named by the analyst's id (the stand-in's record). */
	@SuppressWarnings("unchecked")
	private static List<String> roomUsers(String analystId) {
		try {
			// The server keeps members keyed by connection id. Each value's index 0 is the user id
			// and index 3 the analyst id naming the group; members without a live connection are
			// left out.
			Field f = Class.forName("stub.Hubs").getDeclaredField("members");
			f.setAccessible(true);
			List<String> l = new ArrayList<>();
			for (Map.Entry<String, String[]> e : ((Map<String, String[]>) f.get(null)).entrySet())
				if (e.getValue()[3].equals(analystId) && HubServer.isConnected(e.getKey())) l.add(e.getValue()[0]);
			return l;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of a view in each row, as the list's adapter binds it. */
	private static List<String> rows(ListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return l;
	}

	private static String last(List<String> l) {
		return l.get(l.size() - 1);
	}

	/** Shows a row, then drags the list's pull-to-refresh layout down (refresh) or up (load more). */
	private static void pull(ListView list, int row, boolean down) {
		// A second of looper time passes first, so delayed work from an earlier pull or load can
		// finish before the next drag.
		advance(1000);
		list.setSelection(row);
		shadowOf(Looper.getMainLooper()).idle();
		View layout = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
		// Ten moves of 30 px each, then a release 300 px from the start, drag the layout 300 px
		// down to refresh or up to load more.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 30 : -30) * i, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + (down ? 300 : -300), 0));
	}

	/** Swipes a row open to the left and taps its menu item with this title. */
	private static void swipeMenu(ListView list, int position, String item) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Child indexes count from the first visible row, because ListView only holds views for
		// visible rows.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
		long t = SystemClock.uptimeMillis();
		// Starts 10 px from the right edge and moves left a twelfth of the width per step. With a
		// width of 1200 it ends at 190, which drags the row open.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w - 10 - w * 10 / 12, y, 0));
		TextView found = find((ViewGroup) row, item);
		assertNotNull(item, found);
		int[] at = new int[2];
		found.getLocationOnScreen(at);
		// The menu item's left edge must lie within the list width, showing the swipe revealed it
		// before it is tapped.
		assertTrue("menu shown", at[0] < w);
		found.performClick();
	}

	private static TextView find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
			// Searches depth first; a matching subtree is searched a second time to return the
			// hit.
			if (v instanceof ViewGroup && find((ViewGroup) v, text) != null) return find((ViewGroup) v, text);
		}
		return null;
	}

	/** Fills the mute dialog with minutes and confirms. */
	private static void mute(String minutes) {
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		// The latest dialog must be the mute dialog, or the minutes would go to the wrong input.
		assertEquals("禁言", dialog.getTitleView().getText().toString());
		dialog.getInputEditText().setText(minutes);
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
	}

	/** Logs in the service staff, opens the service tab and plays the host's part for ChatService. */
	private ListView staffCustomerList() {
		logIn("13700000000");
		MainActivity main = main();
		click(main, R.id.ll_service);
		// Fragment 3 is the service tab; it must be visible before the service start it triggers
		// is looked for.
		waitFor(() -> main.getFragment(3).isVisible());
		Intent start;
		// Takes recorded service starts until ChatService's, discarding any others.
		do start = shadowOf(app()).getNextStartedService();
		while (start != null && !start.getComponent().getClassName().equals(ChatService.class.getName()));
		assertNotNull("ChatService started", start);
		// Robolectric does not run started services, so ChatService is built here. Its binder is
		// registered so the app's bindService receives it.
		ServiceController<ChatService> service = Robolectric.buildService(ChatService.class, start).create().startCommand(0, 1);
		services.add(service);
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ChatService.class), service.get().onBind(start));
		return main.getFragment(3).getView().findViewById(R.id.listView);
	}

	/** Another app user's chat connection through the app's own ChatHub; what it hears goes to heard. */
	private ChatHub chatPeer() {
		ChatHub h = new ChatHub(app());
		hubs.add(h);
		h.setmChatMessageListener(new ChatHub.ChatMessageListener() {
			public void onMsg(ChatHubEntity d) {
				heard.add(d);
			}

			public void onOnlineMsg(ChatOnLineEntity d) {
				heard.add(d);
			}

			public void onOfflineMsg(ChatOfflineEntity d) {
				heard.add(d);
			}
		});
		waitFor(h::isConnected);
		return h;
	}

	private static void announce(ChatHub h, String id, String name) {
		// invoke must report the call as sent. The wait then shows the server has mapped the user
		// id to a connection.
		assertTrue(h.invoke("onlieSend", Arrays.asList(id, "", name, "", id, "", name, "")));
		waitFor(() -> connectionOf(id) != null);
	}

	private static void say(ChatHub h, String from, String name, String to, String text) {
		// Only sender id and name, text, fixed times, a fresh message guid and the receiver id are
		// filled; the other fields stay empty.
		h.sendMsg(from, "", name, "", text, "10:00", "2025-01-02 10:00", UUID.randomUUID().toString(), to, "", "", "");
	}

	private ChatHubEntity heard(String info) {
		for (Object o : heard) if (o instanceof ChatHubEntity && info.equals(((ChatHubEntity) o).info)) return (ChatHubEntity) o;
		return null;
	}

	/** The message the stand-in keeps for an offline receiver, or null. */
	private static JsonObject kept(String content) {
		// Matches on content only, so tests add a random suffix when the same text could remain
		// from an earlier run.
		for (JsonObject m : StubServer.state().chats) if (content.equals(m.get("sendContent").getAsString())) return m;
		return null;
	}

	private static ChatHubEntity stored(String info) {
		try {
			// Reads the app's chat database; the first row whose info equals the text, or null.
			return ChatDB.getDbManager().selector(ChatHubEntity.class).where("info", "=", info).findFirst();
		} catch (DbException e) {
			throw new AssertionError(e);
		}
	}

	/** Ids of the stand-in's open connections to the live-room hub (GroupHumChat). */
	@SuppressWarnings("unchecked")
	private static Set<String> roomConnections() {
		try {
			Field f = HubServer.class.getDeclaredField("CONNECTIONS");
			f.setAccessible(true);
			Set<String> l = new HashSet<>();
			// The connection map is read under the server class's lock. Connections already closed
			// are then dropped, and only those subscribed to the live-room hub are counted.
			synchronized (HubServer.class) {
				for (Map.Entry<String, Object> e : ((Map<String, Object>) f.get(null)).entrySet()) {
					Field hubs = e.getValue().getClass().getDeclaredField("hubs");
					hubs.setAccessible(true);
					if (((Set<String>) hubs.get(e.getValue())).contains("grouphumchat")) l.add(e.getKey());
				}
			}
			l.removeIf(id -> !HubServer.isConnected(id));
			return l;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A user's live ServerHumChat connection on the stand-in, or null. */
	private static String connectionOf(String userId) {
		try {
			Method m = Class.forName("stub.Hubs").getDeclaredMethod("connectionOf", String.class);
			m.setAccessible(true);
			return (String) m.invoke(null, userId);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Each chat row as the adapter binds it: "<" text on the left, ">" text on the right (the user's own). */
	private static List<String> chatRows(ListView list) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			// The side comes from the right bubble's visibility, and the text from that side's
			// view.
			boolean right = v.findViewById(R.id.rl_right).getVisibility() == View.VISIBLE;
			l.add((right ? ">" : "<") + ((TextView) v.findViewById(right ? R.id.tv_right : R.id.tv_left)).getText());
		}
		return l;
	}

	/** The presence text of the customer's row in the staff's list, or "" when not listed. */
	private static String customerRow(ListView list, String name) {
		int i = rows(list, R.id.tv_name).indexOf(name);
		// Finds the name's row, then reads the presence text bound in that same row.
		return i < 0 ? "" : rows(list, R.id.tv_message).get(i);
	}

	/** What the push service sends when a notification is tapped. */
	private static void push(String type, String id) {
		// Builds the broadcast a tapped notification sends. The category is the package name, and
		// the extra is JSON with type and id.
		Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		i.addCategory(app().getPackageName());
		i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"id\":\"" + id + "\"}");
		app().sendBroadcast(i);
	}

	/**
	 * Every field is built from the ids or the text, so a read-back can be compared column by
	 * column; the times are fixed unless a test changes them afterwards.
	 */
	private static ChatHubEntity message(String from, String to, String info) {
		ChatHubEntity e = new ChatHubEntity();
		e.SendId = from;
		e.SendGuid = "g" + from;
		e.SendName = "n" + from;
		e.SendHend = "h" + from;
		e.info = info;
		e.ShortTime = "10:00";
		e.SendTime = "2025-01-02 10:00";
		e.infoGuid = "i-" + info;
		e.LookId = to;
		e.LookGuid = "g" + to;
		e.LookName = "n" + to;
		e.LookHend = "h" + to;
		return e;
	}

	private static LiveStopEntity stop(String userId, String liveId, int seconds) {
		LiveStopEntity e = new LiveStopEntity();
		e.SendId = userId;
		e.GroupId = liveId;
		// info is the mute length in seconds; muteAppliesToThisRoomAndUserOnly expects the end
		// time to lie that many seconds ahead.
		e.info = seconds;
		return e;
	}
}
