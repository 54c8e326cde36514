/*
 * Runs a customer-service chat screen: it loads the agent's profile from ServiceServer, then pulls
 * offline messages, shows the agent's greeting and online status, and wires the send button.
 * Messages go through the ChatHub while isOnline is true and through SendMessageServer otherwise.
 * isOnline is first set from the profile response and then changed by the hub's online and offline
 * events. A main-thread Handler checks the hub every retryTime milliseconds and replaces a
 * disconnected hub with a new one that has the same listeners. A successful login result does the
 * same replacement.
 */
package com.lanvirio.guoyin.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanvirio.guoyin.db.ChatDB;
import com.lanvirio.guoyin.net.server.ScoreServer;
import com.lanvirio.guoyin.net.server.SendMessageServer;
import com.lanvirio.guoyin.net.server.ServiceServer;
import com.lanvirio.guoyin.signal.BaseHub;
import com.lanvirio.guoyin.signal.hub.ChatHub;
import com.lanvirio.guoyin.signal.hub.entity.ChatHubEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOfflineEntity;
import com.lanvirio.guoyin.signal.hub.entity.ChatOnLineEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.MessageEntity;
import com.lanvirio.guoyin.ui.entity.ServiceEntity;
import com.lanvirio.guoyin.utils.DateUtils;
import com.lanvirio.guoyin.utils.GUIDUtils;

/**
 * 在线客服
 */

public class CustomerChatActivity extends BaseChatActivity implements
        BaseHub.HubConnectListener, ChatHub.ChatMessageListener {
    private ServiceServer server;
    /**
     * Agent profile from the last successful getInfo call, null until then; sendMsg substitutes an
     * empty entity so the recipient fields can still be read.
     */
    private ServiceEntity data;
    private SendMessageServer sendMessageServer;
    /**
     * Request code that ties the CALL_PHONE permission prompt to its branch in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Chooses the send path in sendMsg: true sends over the hub, false posts through
     * SendMessageServer.
     */
    boolean isOnline = false;
    /**
     * Interval in milliseconds between hub checks: 10000 means one check every 10 seconds.
     */
    private int retryTime = 10000;
    //定时检查连接，断开时重建hub
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Listeners are cleared from the old hub before it is stopped, so any event it still
            // raises finds no listener set; the replacement hub is then given both listeners
            // again.
            if (!hub.isConnected()) {
                hub.setmChatMessageListener(null);
                hub.setHubConnectListener(null);
                hub.stop();
                hub = new ChatHub(CustomerChatActivity.this);
                hub.setmChatMessageListener(CustomerChatActivity.this);
                hub.setHubConnectListener(CustomerChatActivity.this);
            }
            // Re-posts itself whether or not the hub was replaced, so the check keeps repeating
            // until onDestroy removes all pending messages; initData posts the first one.
            handler.sendEmptyMessageDelayed(1, retryTime);
        }
    };
    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, CustomerChatActivity.class);
        context.startActivity(intent);

    }

    /**
     * Adds one point for each message sent in sendMsg.
     */
    private ScoreServer scoreServer;

    @Override
    protected void initData() {
        super.initData();
        hub = new ChatHub(this);
        hub.setmChatMessageListener(this);
        hub.setHubConnectListener(this);
        server = new ServiceServer();
        sendMessageServer = new SendMessageServer();
        requestServer();
        scoreServer = new ScoreServer(this);
        handler.sendEmptyMessageDelayed(1, retryTime);
    }

    private void requestServer() {
        // Shows the loading page, then on success fills in the title, the phone action and the
        // greeting; on failure the error page's retry click calls requestServer again, with no
        // limit on retries.
        showLoadingPage();
        server.getInfo(new com.base.lib.net.callback.Callback<ServiceEntity>() {
            @Override
            public void onSuccess(final ServiceEntity response) {
                showContentPage();
                data = response;
                // initHub runs before the title and greeting are set and relies on data being
                // assigned just above, because it reads the agent id.
                initHub();//拉取离线消息
                mTitleView.setTitleText(response.customerServiceName);
                mTitleView.setRightText("电话咨询", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        whetherCallPhone(response.customerServicePhone);

                    }
                });
                // The agent's default greeting is shown as an incoming chat item built from the
                // profile; it is added to the list only and is not saved to ChatDB, unlike the
                // messages in onMsg.
                ChatHubEntity data = new ChatHubEntity();
                data.SendHend = response.customerServiceAvater;
                data.SendName = response.customerServiceName;
                data.SendId = response.customerServiceId;
                data.SendGuid = response.customerServiceGUID;
                data.info = response.defaultNews;
                // onLine arrives as a string; only the exact text "true" counts as online, so null
                // or "TRUE" leaves the status offline.
                if ("true".equals(response.onLine)){
                    mTitleView.setStatus("在线");
                    isOnline = true;
                }else {
                    mTitleView.setStatus("离线");
                    isOnline = false;
                }
                // The position is read before the item is added: if the last row was visible, the
                // list scrolls to the new item, and otherwise a user who has scrolled up keeps
                // their place.
                boolean canScroll = listView.getLastVisiblePosition() == mAdapter.getCount() - 1;//listview是否滚动到底部
                mAdapter.addFootData(data);
                if (canScroll)
                listView.smoothScrollToPosition(mAdapter.getCount() - 1);
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestServer();
                    }
                });
            }
        });
    }

    /**
     * The send button gets this activity as its click listener only here, after the agent profile
     * is available.
     */
    private void initHub() {
        getOfflineMessage(data.customerServiceId);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        sendMsg();
    }


    private void sendMsg() {
        // The hub connection is checked first, for both send paths, before the login check.
        if (!hub.isConnected()) {
            showToast("无法发送信息，请检查网络是否正常！");
            return;
        }
        // Fallback so the recipient fields below can be read when the profile has not loaded; they
        // then hold whatever an empty ServiceEntity holds.
        if (data == null)
            data = new ServiceEntity();
        if (userInfo.isLogined()) {

            final String userid = userInfo.getUserId();
            String guid = userInfo.getGuid();
            final String nick = userInfo.getUserNick();
            final String avatar = userInfo.getAvatar();
            final String content = etContent.getText().toString();
            final String shortTime = DateUtils.getShortDate();
            final String time = DateUtils.getLongDate();
            final String infoGuid = GUIDUtils.getNewGUID();
            final String lookhead = CustomerChatActivity.this.data.customerServiceAvater;
            final String lookName = CustomerChatActivity.this.data.customerServiceName;
            final String lookid = CustomerChatActivity.this.data.customerServiceId;
            final String lookGuid = CustomerChatActivity.this.data.customerServiceGUID;



            // On the hub path nothing is added to the list here; onMsg adds any hub message whose
            // sender or recipient is the current user.
            if (isOnline) {
                hub.sendMsg(userid, guid, nick, avatar, content, shortTime, time,
                        infoGuid, lookid, lookGuid, lookName, lookhead);
            } else {//客服离线时通过接口发送消息

                // The entity is built from the same values as the hub call; after the server
                // accepts it, it is converted with toChatHub and appended, and on failure the
                // server's error text is shown and nothing is added.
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
                sendMessageServer.sendMessage(message, new com.base.lib.net.callback.Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        addFootData(message.toChatHub());
                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        showToast(errorText);
                    }
                });
            }

            // Input is cleared and a score point is added right after dispatch, before either path
            // reports a result, so both happen even if the HTTP send later fails.
            etContent.setText("");
            scoreServer.addScore(1);
        } else {//没有登录，弹dialog提示登录
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("提示")
                    .content("需要登录后才能发言？是否现在登录")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            // Request code 1 is matched in onActivityResult, which rebuilds the
                            // hub after a successful login.
                            LoginActivity.startThisActivityForResult(CustomerChatActivity.this, 1);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            dialog.show();


        }
    }

    @Override
    public void onConnected() {
        tvConnect.setVisibility(View.GONE);

        if (MyApplication.getUserinfo().isLogined())
            hub.onlieSend();

    }

    @Override
    public void onDisConnected() {
        tvConnect.setVisibility(View.VISIBLE);
    }


    @Override
    public void onMsg(ChatHubEntity data) {
        if (data.SendId.equals(MyApplication.getUserinfo().getUserId())
                || data.LookId.equals(MyApplication.getUserinfo().getUserId())) {
            ChatDB.save(data);
            boolean canScroll = listView.getLastVisiblePosition() == mAdapter.getCount() - 1;//listview是否滚动到底部
            mAdapter.addFootData(data);
            if (canScroll)
            listView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    @Override
    public void onOnlineMsg(ChatOnLineEntity data) {
            if (data.SendId.equals(this.data.customerServiceId)) {
                mTitleView.setStatus("在线");
                isOnline = true;
            }

    }

    @Override
    public void onOfflineMsg(ChatOfflineEntity data) {
        if (data.id != null)
            if (data.id.equals(this.data.customerServiceId)) {
                isOnline = false;
                mTitleView.setStatus("离线");
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hub != null)
            hub.stop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {//登录回调
            // The hub is replaced with a new one that has the same listeners, and the adapter is
            // given the logged-in user's id.
            hub.stop();
            hub.setmChatMessageListener(null);
            hub.setHubConnectListener(null);
            hub = new ChatHub(this);
            hub.setmChatMessageListener(this);
            hub.setHubConnectListener(this);

            if (mAdapter != null) {
                if (MyApplication.getUserinfo().isLogined())
                mAdapter.setUserid(MyApplication.getUserinfo().getUserId());
            }
        }
    }

    /**
     * ACTION_CALL dials straight away instead of opening the dialer, which is why whetherCallPhone
     * checks CALL_PHONE before calling this.
     */
    private void callPhone(String phone) {
        //用intent启动拨打电话
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Without the permission it only requests it and returns, and onRequestPermissionsResult calls
     * this method again if the permission is granted; with it, a null or empty number shows a
     * notice dialog instead of dialling.
     */
    private void whetherCallPhone(String number) {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);


        } else {

            if(number == null || number.equals("")){

                MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("暂未开通电话咨询服务")
                        .build();
                dialog.show();
                return;
            }
            callPhone(number);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {


        // On a grant it repeats the check with the stored agent phone, skipping this when the
        // profile has not loaded; on a denial it shows a toast, and other request codes go to the
        // superclass.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
            {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(data!=null)
                        whetherCallPhone(data.customerServicePhone);

                } else {
                    showToast("没有获得拨打电话的权限");
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


}
