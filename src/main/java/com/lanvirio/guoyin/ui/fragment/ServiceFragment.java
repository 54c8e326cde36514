/*
 * Shows a conversation list of users from ServiceUsersServer for accounts marked as service
 * accounts, and ties that list to the logged-in user. The first onSelected for such an account
 * loads the list, starts ChatService and records the user id. After that, online and offline
 * broadcasts and each onResume reload it. onResume stops ChatService and sends the host
 * MainActivity back to tab 0 once the recorded user has logged out or changed. isFrist and userid
 * carry this state across the lifecycle calls and the server callback.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseFragment;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.ServiceUsersServer;
import com.lanvirio.guoyin.service.ChatService;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.adapter.ConversationAdapter;
import com.lanvirio.guoyin.ui.entity.ServiceUserEntity;

import java.util.List;

public class ServiceFragment extends BaseFragment {

    @Bind(R.id.listView)
    ListView listView;
    private ConversationAdapter mAdapter;

    /**
     * True until updateData succeeds. While it is true, updateData shows the loading page,
     * onSelected may start a session and onResume skips its reload.
     */
    private boolean isFrist = true;
    private ServiceUsersServer serviceUsersServer;
    /**
     * Empty means no session is recorded, which disables both of onResume's logout and user-switch
     * checks.
     */
    private String userid = "";
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // only online/offline changes refresh the user list
            if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.CONNECTED")) {

            } else if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.DisConnected")) {
            } else if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.msg")) {
            } else if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.ONLINE")) {

                Log.i("在线", "在线");
                updateData();
            } else if (intent.getAction().equals("com.lanvirio.guoyin.ChatService.offline")) {

                updateData();
                Log.i("b在线", "b在线");

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgament_service, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        mAdapter = new ConversationAdapter(getContext());
        listView.setAdapter(mAdapter);
        serviceUsersServer = new ServiceUsersServer();
    }

    @Override
    protected void initData() {
        // Registered on the activity, so the receiver outlives the view until onDestroy
        // unregisters it; onReceive matches the same actions by string.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvirio.guoyin.ChatService.DisConnected");
        filter.addAction("com.lanvirio.guoyin.ChatService.CONNECTED");
        filter.addAction("com.lanvirio.guoyin.ChatService.offline");
        filter.addAction("com.lanvirio.guoyin.ChatService.ONLINE");
        filter.addAction("com.lanvirio.guoyin.ChatService.msg");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onSelected() {
        // Non-service accounts leave isFrist true and load nothing, so a later selection checks
        // again.
        if (isFrist) {
            if (MyApplication.getUserinfo().isService()) {
                updateData();
                getActivity().startService(new Intent(getActivity(), ChatService.class));
                // userid is recorded before the load answers, so onResume can act on a logout even
                // if that load failed.
                userid = MyApplication.getUserinfo().getUserId();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logout check comes before the user-switch check. Both branches stop ChatService,
        // reset isFrist and userid, so each acts once, and switch to tab 0. The cast requires the
        // host to be MainActivity.
        if (!TextUtils.isEmpty(userid) && !MyApplication.getUserinfo().isLogined()) {

            getActivity().stopService(new Intent(getActivity(), ChatService.class));
            isFrist = true;
            userid = "";
            MainActivity activity = (MainActivity) getActivity();
            activity.switchTab(0);
        } else if (!TextUtils.isEmpty(userid) && !userid.equals(MyApplication.getUserinfo().getUserId())) {
            //注销切换用户了
            getActivity().stopService(new Intent(getActivity(), ChatService.class));

            isFrist = true;
            userid = "";
            MainActivity activity = (MainActivity) getActivity();
            activity.switchTab(0);
        } else {
            // Once onSelected has loaded the list (and started ChatService), it reloads on every resume.
            if (!isFrist && MyApplication.getUserinfo().isService()) {
                updateData();
            }
        }
    }

    private void updateData() {
        // Only the first load shows the loading page; later reloads keep the current page until
        // the answer arrives.
        if (isFrist) {
            showLoadingPage();
        }
        serviceUsersServer.getUsers(new Callback<List<ServiceUserEntity>>() {
            @Override
            public void onSuccess(List<ServiceUserEntity> response) {
                if (response == null || response.isEmpty()) {
                    showEmptyPage();
                } else {
                    showContentPage();
                    mAdapter.addHeadData(response);
                }
                // Also runs for an empty answer, so an empty first load still ends the first-load
                // state and records the user.
                isFrist = false;
                userid = MyApplication.getUserinfo().getUserId();
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // isFrist keeps its value on failure, and the error page's retry calls updateData
                // again.
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateData();

                    }
                });
            }
        });
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        // Requires the root of frgament_service to be a ProgressLayout.
        return (ProgressLayout) getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when initData never ran; the catch only prints it.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
