/*
 * Runs a chat with one service user passed in the launch intent. It binds ChatService to get the
 * hub and listens for the service's connection, message and presence broadcasts. Typed text is
 * sent through the hub when the partner is marked online, and otherwise over HTTP with
 * SendMessageServer. isOnline starts from the intent's online flag and then follows the ONLINE and
 * offline broadcasts for that partner. The binding and receiver set up in initView are released in
 * onDestroy.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.view.View;

import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.db.ChatDB;
import com.lanvirio.guoyin.net.server.ScoreServer;
import com.lanvirio.guoyin.net.server.SendMessageServer;
import com.lanvirio.guoyin.service.ChatService;
import com.lanvirio.guoyin.signal.hub.entity.ChatHubEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOfflineEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOnLineEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.MessageEntity;
import com.lanvirio.guoyin.ui.entity.ServiceUserEntity;
import com.lanvirio.guoyin.utils.DateUtils;
import com.lanvirio.guoyin.utils.GUIDUtils;

public class ServiceChatActivity extends BaseChatActivity {

    /**
     * Stays null until onServiceConnected, which is why the receiver checks it before reading the
     * hub.
     */
    private ChatService.ChatBinder binder;
    private ServiceUserEntity data;
    private boolean isOnline = false;
    private SendMessageServer sendMessageServer;
    private ScoreServer scoreServer;

    private ServiceConnection conn;

    public static void startThisActivity(Context context, ServiceUserEntity data) {
        Intent intent = new Intent(context, ServiceChatActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        // data must be present: initView reads data.online and initData reads data.Name and
        // data.Id without null checks.
        data = getIntent().getParcelableExtra("data");

        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (ChatService.ChatBinder) service;
                // hub is only assigned here or on a CONNECTED broadcast; until then sendMsg refuses
                // to send.
                hub = binder.getHub();
                if (hub.isConnected()) {
                    tvConnect.setVisibility(View.GONE);
                }
                hub.onlieSend();
            }
        };
        Intent mintent = new Intent(ServiceChatActivity.this, ChatService.class);
        // BIND_AUTO_CREATE starts ChatService if needed, but onServiceConnected runs later and
        // asynchronously, so hub can still be null when the user first presses send.
        bindService(mintent, conn, BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvirio.guoyin.ChatService.DisConnected");
        filter.addAction("com.lanvirio.guoyin.ChatService.CONNECTED");
        filter.addAction("com.lanvirio.guoyin.ChatService.offline");
        filter.addAction("com.lanvirio.guoyin.ChatService.ONLINE");
        filter.addAction("com.lanvirio.guoyin.ChatService.msg");
        // The export flag exists from API 33 onward; RECEIVER_NOT_EXPORTED stops other apps from
        // delivering these actions, while older versions register without it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }


        // Only the exact string "1" counts as online; any other value, including null, shows the
        // partner as offline.
        setOnline("1".equals(data.online));
    }

    @Override
    protected void initData() {
        super.initData();
        sendMessageServer = new SendMessageServer();
        mTitleView.setTitleText(data.Name);
        btnSend.setOnClickListener(this);
        getOfflineMessage(data.Id + "");

        scoreServer = new ScoreServer(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These calls pair with bindService and registerReceiver in initView, and each throws if
        // that registration did not happen.
        unbindService(conn);
        unregisterReceiver(receiver);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.CONNECTED")) {
                tvConnect.setVisibility(View.GONE);
                if (binder != null) {
                    hub = binder.getHub();
                }
            } else if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.DisConnected")) {
                tvConnect.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.msg")) {
                ChatHubEntity entity = intent.getParcelableExtra("data");
                // Messages are kept only when the current user is the sender (SendId) or the
                // recipient (LookId), and they are saved to ChatDB before being shown.
                if (entity.SendId.equals(MyApplication.getUserinfo().getUserId())
                        || entity.LookId.equals(MyApplication.getUserinfo().getUserId())) {
                    ChatDB.save(entity);
                    boolean isScroll = false;
                    // Auto-scrolls only if the list was already at the bottom. With 10 items and
                    // last visible position 9, the new message becomes position 10 and the list
                    // scrolls to it; if the user had scrolled up, the list stays where it is.
                    if (listView.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                        isScroll = true;
                    }
                    mAdapter.addFootData(entity);
                    if (isScroll) {
                        listView.smoothScrollToPosition(mAdapter.getCount() - 1);
                    }
                }
            } else if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.ONLINE")) {
                ChatOnLineEntity entity = intent.getParcelableExtra("data");
                // Presence updates apply only when the id matches this partner's Id as a string;
                // ONLINE reads SendId, while offline reads id.
                if (entity.SendId.equals(data.Id + "")) {
                    mTitleView.setStatus("在线");
                    isOnline = true;
                }
            } else if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.offline")) {
                ChatOfflineEntity entity = intent.getParcelableExtra("data");
                if (entity.id != null && entity.id.equals(data.Id + "")) {
                    isOnline = false;
                    mTitleView.setStatus("离线");
                }
            }
        }
    };

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
        if (isOnline) {
            mTitleView.setStatus("在线");
        } else {
            mTitleView.setStatus("离线");
        }
    }

    @Override
    public void onClick(View v) {
        sendMsg();
    }

    private void sendMsg() {
        // A connected hub is required for both paths, including the HTTP path used when the
        // partner is offline.
        if (hub == null || !hub.isConnected()) {
            showToast("无法发送信息，请检查网络是否正常！");
            return;
        }
        // Guests send with their guid as the id, the nick "游客" and an empty avatar; logged-in
        // users replace all four with their profile values. lookGuid is always empty.
        String userid = userInfo.getGuid();
        String guid = userInfo.getGuid();
        String nick = "游客";
        String avatar = "";
        if (userInfo.isLogined()) {
            userid = userInfo.getUserId();
            guid = userInfo.getGuid();
            nick = userInfo.getUserNick();
            avatar = userInfo.getAvatar();
        }
        final String content = etContent.getText().toString();
        final String shortTime = DateUtils.getShortDate();
        final String time = DateUtils.getLongDate();
        String infoGuid = GUIDUtils.getNewGUID();
        String lookhead = data.hend;
        String lookName = data.Name;
        String lookid = data.Id + "";
        String lookGuid = "";
        if (isOnline) {
            hub.sendMsg(userid, guid, nick, avatar, content, shortTime, time, infoGuid, lookid, lookGuid, lookName, lookhead);
        } else {
            final MessageEntity message = new MessageEntity();
            message.sendAvater = avatar;
            message.sendContent = content;
            message.sendDate = time;
            message.sendDate_shotr = shortTime;
            message.sendGuid = guid;
            message.sendId = userid;
            message.sendName = nick;
            message.reciverAvater = lookhead;
            message.reciverId = lookid;
            message.reciverName = lookName;
            message.dataGuid = infoGuid;
            message.reciverGuid = lookGuid;
            // The message is added to the list only after the server accepts it; on failure the
            // error text is toasted and nothing is added.
            sendMessageServer.sendMessage(message, new Callback<String>() {

                @Override
                public void onSuccess(String data) {
                    addFootData(message.toChatHub());
                }

                @Override
                public void onFailure(int resultCode, String errorText) {
                    showToast(errorText);
                }
            });
        }
        // The input is cleared and one point is added as soon as the send starts, before any
        // result arrives, so a failed HTTP send still clears the text and still calls addScore(1).
        etContent.setText("");

        scoreServer.addScore(1);

    }
}
