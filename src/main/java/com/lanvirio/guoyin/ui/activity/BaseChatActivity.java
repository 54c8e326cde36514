/*
 * Provides the shared chat screen: a message list backed by ChatAdapter, a text box whose contents
 * enable the send button, and helpers that add messages while keeping the list pinned to the
 * newest entry. initData picks the adapter's identity from the login state and watches the root
 * layout's height so a shrinking screen scrolls back to the last message. getOfflineMessage
 * fetches missed messages, saves each to ChatDB and prepends them. Adapter, hub, user and server
 * fields are protected for subclasses.
 */
package com.lanvirio.guoyin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.db.ChatDB;
import com.lanvirio.guoyin.net.server.ChatOfflineMessageServer;
import com.lanvirio.guoyin.signal.hub.ChatHub;
import com.lanvirio.guoyin.signal.hub.entity.ChatHubEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.adapter.ChatAdapter;
import com.lanvirio.guoyin.ui.entity.MessageEntity;
import com.lanvirio.guoyin.ui.view.ResizeLinearLayout;
import com.lanvirio.guoyin.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseChatActivity extends BaseActivity {
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.btn_send)
    Button btnSend;
    @Bind(R.id.ll_root)
    ResizeLinearLayout llRoot;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;
    @Bind(R.id.tv_connect)
    TextView tvConnect;


    /**
     * Root height at the previous size change; starting at 0 means the first change never counts
     * as a shrink.
     */
    private int lastHeight = 0;
    protected ChatAdapter mAdapter;
    protected ChatHub hub;
    protected UserInfo userInfo;
    protected ChatOfflineMessageServer offlineMessageServer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }


    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Send starts disabled; the text watcher set in initData enables it only while the box
        // holds at least one character.
        btnSend.setEnabled(false);
    }

    @Override
    protected void initData() {
        offlineMessageServer = new ChatOfflineMessageServer();
        userInfo = MyApplication.getUserinfo();
        // The adapter gets the user id when logged in and the guid otherwise, as the current
        // user's identity.
        if (userInfo.isLogined()) {
            mAdapter = new ChatAdapter(this, MyApplication.getUserinfo().getUserId());
        } else {
            mAdapter = new ChatAdapter(this, MyApplication.getUserinfo().getGuid());
        }
        listView.setAdapter(mAdapter);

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
                // A negative difference means the root got shorter, e.g. 1800 to 1100 gives -700;
                // if the last message was visible it is scrolled back into view after layout via
                // post.
                if (h - lastHeight < 0) {
                    if (mAdapter.getCount() > 0) {
                        if (listView.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.smoothScrollToPosition(mAdapter.getCount() - 1);
                                }
                            });
                        }
                    }
                }
                lastHeight = h;
            }
        });
        listView.smoothScrollToPosition(mAdapter.getCount() - 1);
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    @Override
    public void onClick(View v) {

    }


    //离线消息
    public void getOfflineMessage(String reciverid) {
        // The logged-in user's id is the sender side of the query and reciverid the other party.
        String senderid = MyApplication.getUserinfo().getUserId();
        offlineMessageServer.getOfflineMessage(senderid, reciverid, new Callback<List<MessageEntity>>() {
            @Override
            public void onSuccess(List<MessageEntity> response) {
                //存入数据库
                List<ChatHubEntity> list = new ArrayList<>();
                // Each message is converted once, stored in ChatDB and collected, so the database
                // and the list get the same entities.
                for (int i = 0; i < response.size(); i++) {
                    ChatHubEntity chat = response.get(i).toChatHub();
                    list.add(chat);
                    ChatDB.save(chat);
                }
                //更新界面
                addHeadData(list);
            }

            @Override
            public void onFailure(int resultCode, String errorText) {

            }
        });
    }

    protected void addHeadData(List<ChatHubEntity> data) {
        // Whether the last row is visible is checked before the insert changes the count; with 10
        // rows and row 9 visible, adding 5 gives 15 rows and scrolls to row 14.
        boolean isBottom = false;
        if (listView.getLastVisiblePosition() == mAdapter.getCount() - 1) {
            isBottom = true;
        }
        // New items go to the front of the adapter's list directly, so the adapter is notified by
        // hand.
        mAdapter.getData().addAll(0, data);
        mAdapter.notifyDataSetChanged();
        if (isBottom) {
            listView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    /**
     * Appends a batch through the adapter and follows it to the end only if the last row was
     * visible beforehand.
     */
    protected void addFootData(List<ChatHubEntity> data) {
        boolean isBottom = false;
        if (listView.getLastVisiblePosition() == mAdapter.getCount() - 1) {
            isBottom = true;
        }
        mAdapter.addFootData(data);
        if (isBottom) {
            listView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    /**
     * Single-message form of the batch append, with the same bottom check.
     */
    protected void addFootData(ChatHubEntity data) {
        boolean isBottom = false;
        if (listView.getLastVisiblePosition() == mAdapter.getCount() - 1) {
            isBottom = true;
        }
        mAdapter.addFootData(data);
        if (isBottom) {
            listView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

}
