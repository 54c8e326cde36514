/*
 * Main screen that keeps four tab fragments in one container and switches between them by hiding
 * and showing, so none is recreated. It also starts and binds MarketService and keeps the returned
 * binder for getBinder. Static flags set through setToLive and setToService are consumed in
 * onResume, so other screens can ask for the live or service tab to open when this screen comes
 * back. A static reference to the current instance is exposed through getActivity until onDestroy
 * clears it. The title's right button shows either a login link or the user's avatar, and each
 * opens login or the user centre.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.lib.base.BaseActivity;
import com.base.lib.base.BaseFragment;
import com.base.lib.view.ProgressLayout;
import com.base.lib.view.TitleView;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.service.MarketService;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.fragment.HomeFragment;
import com.lanvirio.guoyin.ui.fragment.LiveFragment;
import com.lanvirio.guoyin.ui.fragment.MarketFragment;
import com.lanvirio.guoyin.ui.fragment.ServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private View.OnClickListener rightListener;
    @Bind(R.id.ll_tab)
    LinearLayout llTab;
    /**
     * List position is the tab index used by switchTab and must match the order of children in
     * llTab, because switchTab selects llTab.getChildAt(index).
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index of the visible fragment; it starts at 0 because initData leaves only fragment 0 shown.
     */
    private int lastIndex = 0;
    /**
     * These flags are static, so a request set through any instance is consumed by whichever
     * instance resumes next.
     */
    private static boolean toService = false;
    private static boolean toLive = false;
    private static MainActivity activity = null;
    /**
     * Null until onServiceConnected runs, so getBinder can return null shortly after creation.
     */
    private MarketService.MarketBinder binder;

    public MarketService.MarketBinder getBinder() {
        return binder;
    }

    private ServiceConnection conn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_main);
        // Because the service is started as well as bound, it keeps running until both stopService
        // and unbindService in onDestroy have been called, not only while this screen is bound.
        startService(new Intent(this, MarketService.class));
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast requires the service to return a MarketBinder when bound.
                binder = (MarketService.MarketBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(new Intent(this, MarketService.class), conn, Context.BIND_AUTO_CREATE);

    }

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws if the connection is not bound; catching keeps onDestroy from
        // failing, and activity is still cleared afterwards.
        try {
            stopService(new Intent(this, MarketService.class));
            unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is rebuilt on every resume, so returning from a successful login replaces the
        // login link with the avatar.
        initTitleView();
        // If both flags are set, live is switched first and then service, so the service tab ends
        // up visible, and both flags are cleared.
        if (toLive) {
            switchTab(2);
            toLive = false;
        }
        if (toService) {
            switchTab(3);
            toService = false;
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read at click time, not when the listener is created.
                boolean login = MyApplication.getUserinfo().isLogined();
                if (login) {
                    MyCenterActivity.startThisActivity(MainActivity.this);
                } else {
                    LoginActivity.startThisActivity(MainActivity.this);
                }
            }
        };
    }

    @Override
    protected void initData() {
        fragments.add(new HomeFragment());
        fragments.add(new MarketFragment());
        fragments.add(new LiveFragment());
        fragments.add(new ServiceFragment());
        // All four fragments are added once in a single transaction with three hidden, so later
        // switches only change visibility and each fragment keeps its state.
        getSupportFragmentManager().beginTransaction()
                                   .add(R.id.fl_content, fragments.get(0))
                                   .add(R.id.fl_content, fragments.get(1))
                                   .add(R.id.fl_content, fragments.get(2))
                                   .add(R.id.fl_content, fragments.get(3))
                                   .hide(fragments.get(1))
                                   .hide(fragments.get(2))
                                   .hide(fragments.get(3))
                                   .commit();
        // Tab 0 is marked selected to match the visible fragment and lastIndex 0.
        llTab.getChildAt(0).setSelected(true);
        mTitleView.hideLeftButton();
        mTitleView.setTitleText(getString(R.string.app_name));
    }

    public void initTitleView() {
        TitleView titleView = getTitleView();
        if (!MyApplication.getUserinfo().isLogined()) {
            titleView.setRightText("登录", rightListener);
        } else {
            // Logged in: the user's avatar is shown on the circular right button, with a default
            // head image also passed to display.
            MyApplication.getInstance().display(MyApplication.getUserinfo().getAvatar(), mTitleView.getCircleRightButton(), R
                    .mipmap.ic_default_head);
            mTitleView.getCircleRightButton().setOnClickListener(rightListener);
        }
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                switchTab(0);
                break;
            case R.id.ll_market:
                switchTab(1);
                break;
            case R.id.ll_live:
                switchTab(2);
                break;
            case R.id.ll_service:
                // When isService is false the tap opens customer chat instead, and tab 3 is shown
                // only when it is true.
                if (!MyApplication.getUserinfo().isService()) {
                    CustomerChatActivity.startThisActivity(this);
                } else {
                    switchTab(3);
                }
                break;
        }
    }

    public Fragment switchTab(int index) {

        // An out-of-range index returns null with no change, and the current index returns its
        // fragment without calling onUnSelected or onSelected again.
        if (index>=0&&index<fragments.size()){
            if (index == lastIndex) {
                return fragments.get(index);
            }
            getSupportFragmentManager().beginTransaction()
                    .hide(fragments.get(lastIndex))
                    .show(fragments.get(index)).commit();
            llTab.getChildAt(lastIndex).setSelected(false);
            llTab.getChildAt(index).setSelected(true);
            // lastIndex changes between the two callbacks so each reaches the right fragment; for
            // example, going from 0 to 2 hides 0, shows 2, moves the selection mark, calls
            // onUnSelected on 0, sets lastIndex to 2, then calls onSelected on 2.
            fragments.get(lastIndex).onUnSelected();
            lastIndex = index;
            fragments.get(index).onSelected();
            return fragments.get(index);
        }else {
            return null;
        }
    }

    /**
     * Uses the same range check as switchTab but never changes the visible tab.
     */
    public Fragment getFragment(int index) {
        if (index>=0&&index<fragments.size())
        return fragments.get(index);
        else return null;
    }

    MaterialDialog dialog = null;

    @Override
    public void onBackPressed() {
        // The confirmation dialog is built once and reused on later back presses.
        if (dialog == null)
            dialog = new MaterialDialog.Builder(this)
                    .content("是否退出51财经?")
                    .title("提示")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .build();
        // A back press shows the exit confirmation first; otherwise the default back handling
        // runs.
        if (!dialog.isShowing()) {
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    public void setToLive() {
        toLive = true;
    }

    public void setToService() {
        toService = true;
    }

    /**
     * Returns null before any instance is created and after onDestroy.
     */
    public static MainActivity getActivity() {
        return activity;
    }
}
