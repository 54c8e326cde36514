/*
 * Shows one analyst's live room. The header comes from the LiveAnalystEntity passed in the launch
 * intent, and earlier messages are fetched once over HTTP and prepended. New messages arrive
 * through a LiveHub connection and are appended to the same adapter. The hub is shared mutable
 * state: a main-thread handler checks it every ten seconds and replaces it when disconnected, and
 * a successful login or a new intent also swaps it, each time moving the listeners from the old
 * instance to the new one. When the viewer is the analyst, the page adds topic editing and a swipe
 * menu that hides messages or mutes senders.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AnalystServer;
import com.lanvirio.guoyin.net.server.ChangeTopicServer;
import com.lanvirio.guoyin.net.server.LiveOfflineMessageServer;
import com.lanvirio.guoyin.net.server.ScoreServer;
import com.lanvirio.guoyin.signal.BaseHub;
import com.lanvirio.guoyin.signal.hub.LiveHub;
import com.lanvirio.guoyin.signal.hub.entity.LiveHideEntity;
import com.lanvirio.guoyin.signal.hub.entity.LiveHubEntity;
import com.lanvirio.guoyin.signal.hub.entity.LiveStopEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.adapter.LiveDetailAdapter;
import com.lanvirio.guoyin.ui.entity.AnalystEntity;
import com.lanvirio.guoyin.ui.entity.LiveAnalystEntity;
import com.lanvirio.guoyin.ui.entity.LiveMessageEntity;
import com.lanvirio.guoyin.ui.view.ResizeLinearLayout;
import com.lanvirio.guoyin.utils.DateUtils;
import com.lanvirio.guoyin.utils.GUIDUtils;
import com.lanvirio.guoyin.utils.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailActivity extends BaseActivity implements LiveHub.LiveMessageListener, BaseHub.HubConnectListener {

    @Bind(R.id.iv_img)
    CircleImageView ivImg;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_sign)
    TextView tvSign;
    @Bind(R.id.tv_topic)
    TextView tvTopic;
    @Bind(R.id.btn_attention)
    TextView btnAttention;
    @Bind(R.id.listView)
    SwipeMenuListView listView;
    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.btn_send)
    Button btnSend;
    @Bind(R.id.ll_root)
    ResizeLinearLayout llRoot;
    @Bind(R.id.tv_connect)
    TextView tvConnect;
    @Bind(R.id.tv_change_topic)
    TextView tvChangeTopic;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    /**
     * Root height from the previous size callback, compared with the new height to detect the
     * layout shrinking.
     */
    private int lastHeight = 0;
    /**
     * Holds the "isAnalyst" flag from the isAttention response; in practice it tracks whether the
     * viewer follows this analyst, choosing both the button text and whether a click sends
     * attention or cancelAttention.
     */
    private boolean isAnalyst = false;
    private AnalystServer analystServer;
    /**
     * Room entity read from the launch intent in initView; every later step reads liveId and
     * analyster from it.
     */
    private LiveAnalystEntity data;
    /**
     * Replaced by the retry handler, onActivityResult and onNewIntent, so code should read the
     * field at call time rather than keep a reference.
     */
    private LiveHub hub;
    private LiveDetailAdapter mAdapter;
    private ScoreServer scoreServer;

    /**
     * Puts the entity under the "data" key that initView reads back with getParcelableExtra.
     */
    public static void startThisActivity(Context context, LiveAnalystEntity entity) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra("data", entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        // Starts the reconnect loop; the first check runs retryTime (10 s) after creation and each
        // run schedules the next.
        handler.sendEmptyMessageDelayed(1, retryTime);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        data = getIntent().getParcelableExtra("data");
        // A missing analyst is replaced by an empty AnalystEntity so every later data.analyster
        // dereference has an object to read.
        if (data.analyster == null) {
            data.analyster = new AnalystEntity();
        }
        mTitleView.setTitleText(data.analyster.userNick + "的直播");
        tvName.setText(data.analyster.userNick);
        tvSign.setText(data.analyster.userSignature);
        tvTopic.setText(data.liveTopIc);
        MyApplication.getInstance().display(data.analyster.avatar, ivImg, R.mipmap.ic_default_head);
        scoreServer = new ScoreServer(this);
    }

    @Override
    protected void initData() {
        mTitleView.setRightText("他的文章", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleListActivity.startThisActivity(LiveDetailActivity.this, data.analyster.userId);
            }
        });
        analystServer = new AnalystServer();
        // onNewIntent runs this again: the hub it holds is stopped before being replaced.
        if (hub != null) {
            hub.setMsgListener(null);
            hub.setHubConnectListener(null);
            hub.stop();
        }
        hub = new LiveHub(this);
        hub.setMsgListener(this);
        hub.setHubConnectListener(this);
        mAdapter = new LiveDetailAdapter(this);
        listView.setAdapter(mAdapter);
        btnSend.setEnabled(false);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setEnabled(false);
                }
            }
        });
        llRoot.setOnSizeChangedListener(new ResizeLinearLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // A negative difference means the root got shorter, for example 1800 to 1100 when
                // the soft keyboard opens.
                if (h - lastHeight < 0) {
                    // Scrolls only if the user was already looking at the last row, so reading
                    // older messages is not interrupted.
                    if (mAdapter.getCount() > 0 && listView.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                        // Posted so the scroll runs after the list has been laid out at its new
                        // height.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.smoothScrollToPosition(mAdapter.getCount() - 1);
                            }
                        });
                    }
                }
                // Updated on every change, including growth, so the next comparison uses the
                // latest height.
                lastHeight = h;
            }
        });
        // Asks the server whether the viewer follows this analyst and sets the attention button
        // text from the answer.
        analystServer.isAttention(data.analyster.userId, new Callback<String>() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // If parsing fails the flag keeps its previous value (false at first), so the
                    // button shows the follow label.
                    isAnalyst = object.getBoolean("isAnalyst");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isAnalyst) {
                    btnAttention.setText("取消关注");
                } else {
                    btnAttention.setText("关注");
                }
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
            }
        });
        // Skip value 1 is the initial load; getOfflineMessage scrolls to the bottom only for that
        // value.
        getOfflineMessage(1);
        // Runs after the follow query is sent, so for the analyst's own room the title and
        // right-hand action it sets replace the ones from above.
        initAnalyst();
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    @OnClick({R.id.btn_send, R.id.btn_attention, R.id.tv_change_topic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // Sending and following both require a logged-in user; otherwise a dialog offers
                // to open the login screen.
                if (MyApplication.getUserinfo().isLogined()) {
                    sendMsg();
                } else {
                    showLoginDialog("需要登录才能发言，是否现在登录？");
                }

                break;
            case R.id.tv_change_topic:
                showChangeTopicDialog();

                break;
            case R.id.btn_attention:
                if (!MyApplication.getUserinfo().isLogined()) {
                    showLoginDialog("需要登录后才能关注,是否现在登录？");
                    return;
                }
                // The button stays disabled until onFinish, so a second tap cannot start another
                // request while one is pending.
                btnAttention.setEnabled(false);
                if (!isAnalyst) {
                    analystServer.attention(data.analyster.userId, new Callback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            btnAttention.setText("取消关注");
                            isAnalyst = true;
                        }

                        @Override
                        public void onFailure(int resultCode, String errorText) {
                            showToast(errorText);
                        }

                        @Override
                        public void onFinish() {
                            btnAttention.setEnabled(true);
                        }
                    });
                } else {
                    analystServer.cancelAttention(data.analyster.userId, new Callback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            btnAttention.setText("关注");
                            isAnalyst = false;
                        }

                        @Override
                        public void onFailure(int resultCode, String errorText) {
                            showToast(errorText);
                        }

                        @Override
                        public void onFinish() {
                            btnAttention.setEnabled(true);
                        }
                    });
                }
                break;
        }
    }

    private void showLoginDialog(String msg) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("提示")
                .content(msg)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Request code 1 is the one onActivityResult handles to rebuild the hub
                        // once login succeeds.
                        LoginActivity.startThisActivityForResult(LiveDetailActivity.this, 1);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Runs on the main looper, so it can touch the hub and views directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A disconnected hub is not reused: its listeners are cleared before stop so the old
            // instance cannot call back, and a fresh hub gets this activity as listener.
            if (!hub.isConnected()) {
                hub.setMsgListener(null);
                hub.setHubConnectListener(null);
                hub.stop();
                hub = new LiveHub(LiveDetailActivity.this);
                hub.setMsgListener(LiveDetailActivity.this);
                hub.setHubConnectListener(LiveDetailActivity.this);
            }
            // Always reschedules, connected or not, so the check repeats every retryTime until
            // onDestroy or onNewIntent removes pending messages.
            handler.sendEmptyMessageDelayed(1, retryTime);
        }
    };
    /**
     * Ten seconds in milliseconds: 10 * 1000 = 10000.
     */
    private int retryTime = 10 * 1000;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages first stops the handler from building a new hub after this one
        // is stopped and cleared.
        handler.removeCallbacksAndMessages(null);
        hub.stop();
        hub = null;
    }

    @Override
    public void onMsg(LiveHubEntity data) {
        // Measured before adding, because afterwards the count has grown: with 10 rows and last
        // visible position 9, the view is at the bottom and scrolls to row 10 after the add.
        boolean isbottom = listView.getLastVisiblePosition() == mAdapter.getCount() - 1;
        mAdapter.addFootData(data);
        if (isbottom) {
            listView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }


    @Override
    public void onHideMsg(LiveHideEntity data) {
        if (mAdapter != null) {
            // Removes the message with this infoGuid from the list; the null check covers
            // callbacks that arrive before initData creates the adapter.
            mAdapter.hideMessage(data.infoGuid);
        }
    }

    @Override
    public void onStopMsg(LiveStopEntity data) {
        // Acts only when the mute targets this room and the logged-in user; the dialog shows
        // data.info as seconds.
        if (MyApplication.getUserinfo().isLogined() && data.GroupId.equals(this.data.liveId)) {
            if (data.SendId.equals(MyApplication.getUserinfo().getUserId())) {
                new MaterialDialog.Builder(this)
                        .title("禁言提示")
                        .positiveText("我知道了")
                        .content("您被禁止发言" + data.info + "秒")
                        .build()
                        .show();
                // Stores the mute end for this room; sendMsg compares that stored end with the
                // current time before sending.
                MyApplication.getUserinfo().setEndTime(data.GroupId, data.info);
            }
        }
    }

    private void sendMsg() {
        // Without a connection nothing is sent and the text stays in the input box.
        if (hub.isConnected()) {
            long endtime = MyApplication.getUserinfo().getEndTime(data.liveId);
            long nowtime = new Date().getTime();
            if (endtime >= nowtime) {
                // Remaining wait in whole seconds, truncated: an end time 90500 ms ahead gives 90.
                long time = (endtime - nowtime) / 1000;
                showToast("您还有" + time + "秒才能发言");
                return;
            }
            // Sends the sender's id, guid, nick and avatar, the analyst's id, the text, two date
            // strings and a new GUID for the message.
            hub.sendMsg(MyApplication.getUserinfo().getUserId(), MyApplication.getUserinfo().getGuid(), MyApplication.getUserinfo().getUserNick(), MyApplication.getUserinfo().getAvatar(),
                    data.analyster.userId, etContent.getText().toString(), DateUtils.getShortDate(), DateUtils.getLongDate(), GUIDUtils.getNewGUID());
            // Clearing the box also disables the send button through the text watcher.
            etContent.setText("");
            scoreServer.addScore(1);
        } else {
            showToast("无法发送信息，请检查网络是否正常！");
        }
    }

    @Override
    public void onCancelRequest() {
        if (analystServer != null) {
            analystServer.cancelAllRequest();
        }
    }

    @Override
    public void onConnected() {
        // Logged-in users join the analyst's group under their own identity; guests get a fresh
        // GUID, a name of "游客" plus four random letters and an empty avatar.
        if (MyApplication.getUserinfo().isLogined()) {
            String id = MyApplication.getUserinfo().getUserId();
            String name = MyApplication.getUserinfo().getUserNick();
            String head = MyApplication.getUserinfo().getAvatar();
            hub.regGroup(id, name, head, data.analyster.userId);
        } else {
            String s = "游客" + randomString();
            hub.regGroup(GUIDUtils.getNewGUID(), s, "", data.analyster.userId);
        }
        // The connection banner is hidden here and shown again in onDisConnected.
        tvConnect.setVisibility(View.GONE);
    }

    @Override
    public void onDisConnected() {
        tvConnect.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // After a successful login the hub is rebuilt so that onConnected registers again
                // with the logged-in identity instead of a guest one.
                if (resultCode == RESULT_OK) {
                    hub.stop();
                    hub.setMsgListener(null);
                    hub.setHubConnectListener(null);
                    hub = new LiveHub(this);
                    hub.setMsgListener(this);
                    hub.setHubConnectListener(this);
                }
                break;
        }
    }

    private void getOfflineMessage(final int skip) {
        LiveOfflineMessageServer server = new LiveOfflineMessageServer();
        // Received messages are inserted at the top, ahead of anything already shown.
        server.getOfflineMessage(data.liveId, skip, new Callback<List<LiveMessageEntity>>() {
            @Override
            public void onSuccess(List<LiveMessageEntity> response) {
                mAdapter.insertToHeader(response);
                if (skip == 1) {
                    listView.smoothScrollToPosition(mAdapter.getCount() - 1);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
            }
        });
    }

    /**
     * 如果是分析师本人，处理界面
     */
    private void initAnalyst() {
        // Runs only when the room's analyst is the current user, turning the page into the owner's
        // view with topic editing and the moderation swipe menu.
        if (data.analyster.userId.equals(MyApplication.getUserinfo().getUserId())) {
            mTitleView.setTitleText("我的直播");
            mTitleView.setRightText("我的文章", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleListActivity.startThisActivity(LiveDetailActivity.this, data.analyster.userId);
                }
            });
            btnAttention.setVisibility(View.GONE);
            tvChangeTopic.setVisibility(View.VISIBLE);
            initListView();
        }
    }

    private void showChangeTopicDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("修改直播话题")
                .input("请输入直播话题", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // The topic is trimmed before sending, and the same trimmed text is shown
                        // in the header once the server accepts it.
                        final String topic = input.toString().trim();
                        showProgressDialog("请稍等...");
                        ChangeTopicServer server = new ChangeTopicServer();
                        server.changeTopic(topic, new Callback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                showToast("修改成功");
                                tvTopic.setText(topic);
                            }

                            @Override
                            public void onFailure(int resultCode, String errorText) {
                                showToast(errorText);
                            }

                            @Override
                            public void onFinish() {
                                hideProgressDialog();
                            }
                        });
                    }
                })
                .positiveText("修改")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .build();
        dialog.show();
    }

    /**
     * Builds a four-letter lowercase string, for example "kqaz", from four getChar calls.
     */
    public String randomString() {
        String s = "";
        for (int i = 0; i < 4; i++) {
            s += getChar();
        }
        return s;
    }

    public char getChar() {
        // Math.random() is in [0,1), so the product is in [0,26); adding 'a' (97) and truncating
        // gives 97 to 122, for example 0.5 gives 13 + 97 = 110, 'n'.
        return (char) (Math.random() * 26 + 'a');
    }

    public void initListView() {
        // Each row gets two items: index 0 hides the message and index 1 opens a mute dialog.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());

                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));

                // set item width
                openItem.setWidth(ViewUtil.Dp2Px(LiveDetailActivity.this, 80));

                // set item title
                openItem.setTitle("隐藏");

                // set item title fontsize
                openItem.setTitleSize(18);

                // set item title font color
                openItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                // set item width
                deleteItem.setWidth(ViewUtil.Dp2Px(LiveDetailActivity.this, 80));

                deleteItem.setTitle("禁言");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Asks the hub to hide the message with this row's infoGuid in this room.
                        hub.hideMsg(mAdapter.getItem(position).infoGuid, data.liveId);
                        break;
                    case 1:
                        MaterialDialog dialog = new MaterialDialog.Builder(LiveDetailActivity.this)
                                .input("请输入禁言分钟数", "", false, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        String min = input.toString();
                                        LiveHubEntity entity = mAdapter.getItem(position);
                                        if (entity.SendId.equals(data.analyster.userId)) {
                                            showToast("不能禁言自己");
                                            return;
                                        }
                                        // The dialog takes minutes, while stopMsg is sent seconds:
                                        // 5 minutes becomes 300.
                                        hub.stopMsg(entity.SendId, data.liveId, Integer.parseInt(min) * 60);
                                    }
                                })
                                .inputType(InputType.TYPE_CLASS_NUMBER)
                                // At most 7 digits, so the minutes in seconds still fit an int.
                                .inputRange(1, 7)
                                .positiveText("确定")
                                .negativeText("取消")
                                .title("禁言")
                                .build();
                        dialog.show();
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the old retry loop before rebuilding, since a new loop is started at the end of
        // this method.
        handler.removeCallbacksAndMessages(null);
        if (hub != null) {
            hub.stop();
            hub.setMsgListener(null);
            hub.setHubConnectListener(null);
            hub = new LiveHub(this);
            hub.setMsgListener(this);
            hub.setHubConnectListener(this);
            setIntent(intent);
        }
        // Repeats the setup with the new intent, so the header, adapter and offline load are
        // rebuilt for the room it names.
        initView();
        initData();
        handler.sendEmptyMessageDelayed(1, retryTime);
    }
}
