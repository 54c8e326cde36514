/*
 * Shows a live quote and a set of price charts for one traded variety, and lets the user add it to
 * or remove it from a watch list limited to five entries. The entity passed in the start intent
 * fills the header fields. It also supplies the variety type that every chart fragment is built
 * from. A bound MarketService is given a key built from that entity, and broadcasts with the
 * matching action then drive the price, percent, warning checks and time chart. Warnings are
 * reloaded in onResume and again after each check that succeeds. The watch-list button redraws
 * itself after every change.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.lib.base.BaseActivity;
import com.base.lib.base.BaseFragment;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.EditSelfProductServer;
import com.lanvirio.guoyin.net.server.WarningListServer;
import com.lanvirio.guoyin.service.MarketService;
import com.lanvirio.guoyin.signal.hub.entity.MarketHubEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.MarketDetailEntity;
import com.lanvirio.guoyin.ui.entity.SelfProductEntity;
import com.lanvirio.guoyin.ui.entity.WarningEntity;
import com.lanvirio.guoyin.ui.fragment.KChartFragment;
import com.lanvirio.guoyin.ui.fragment.TimeChartFragment;
import com.lanvirio.guoyin.utils.WarningUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartActivity extends BaseActivity {

    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_percent)
    TextView tvPercent;
    @Bind(R.id.tv_high)
    TextView tvHigh;
    @Bind(R.id.tv_yes_close)
    TextView tvYesClose;
    @Bind(R.id.tv_low)
    TextView tvLow;
    @Bind(R.id.tv_open)
    TextView tvOpen;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.fl_content)
    FrameLayout flContent;
    @Bind(R.id.ll_status)
    LinearLayout llStatus;
    @Bind(R.id.tv_add)
    TextView tvAdd;

    /**
     * Built in initData in the same order as titles, so a tab position is also the index of its
     * fragment; index 0 must stay the TimeChartFragment because the receiver casts it.
     */
    private List<BaseFragment> fragments;
    private String[] titles = {"分时", "日", "5分", "15分", "30分", "60分", "周", "月"};
    private SelfProductEntity data;
    private MarketService.MarketBinder binder;
    private ServiceConnection conn;
    /**
     * Stays null until the first successful load in initWarning; a failed load leaves the previous
     * list in place.
     */
    private List<WarningEntity> warnings;

    /**
     * The entity travels as a parcelable extra under the key "data", which initView reads back
     * with the same key.
     */
    public static void startThisActivity(Context context, SelfProductEntity data) {
        Intent intent = new Intent(context, ChartActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Converts the market detail into a SelfProductEntity so that both entry points land on the
     * same extra.
     */
    public static void startThisActivity(Context context, MarketDetailEntity data) {
        startThisActivity(context, new SelfProductEntity(data));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        IntentFilter filter = new IntentFilter("com.lanvirio.guoyin.MarketService");
        // Registered here and unregistered in onDestroy; the receiver only reacts to updates whose
        // name matches this activity's mt4_type.
        registerReceiver(receiver, filter);
        mTitleView.setRightText("预警", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests are offered the login dialog instead, since the warning list belongs to a
                // logged-in user.
                if (MyApplication.getUserinfo().isLogined()){
                    WarningListActivity.startThisActivity(ChartActivity.this, data.varietyId, tvPrice.getText().toString().trim(), data.varietyType);
                }else {
                    showLoginDialog("登录后才能使用本功能，是否现在登录？");
                }
            }
        });

        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                binder = (MarketService.MarketBinder) iBinder;
                // Runs after binding completes, so it reads data, which initView must already have
                // filled; the key passed is the prefix "mt4_" joined to the variety's mt4_type.
                binder.invoke("mt4_" + data.mt4_type);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };

        Intent intent = new Intent(this, MarketService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Every later step (header, fragments, watch list, warnings, receiver filter) reads this
        // field, so a missing extra fails at the next line.
        data = getIntent().getParcelableExtra("data");

        setTextAndColor(tvHigh, data.highPrice);
        setTextAndColor(tvLow, data.lowPrice);
        // Unlike the other header values, previous close is printed without a color, since it is
        // the baseline the others are colored against.
        tvYesClose.setText(data.yestoryOpenPrice + "");
        setTextAndColor(tvOpen, data.openPrice);
        setTextAndColor(tvPrice, data.sellPrice);

        mTitleView.setTitleText(data.varietyName);
        setPercent(data.sellPrice);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        fragments.add(TimeChartFragment.newInstance(data.varietyType, data.yestoryOpenPrice));
        fragments.add(KChartFragment.newInstance(data.varietyType, "day"));
        fragments.add(KChartFragment.newInstance(data.varietyType, "min5"));
        fragments.add(KChartFragment.newInstance(data.varietyType, "min15"));
        fragments.add(KChartFragment.newInstance(data.varietyType, "min30"));
        fragments.add(KChartFragment.newInstance(data.varietyType, "min60"));
        fragments.add(KChartFragment.newInstance(data.varietyType, "week"));
        fragments.add(KChartFragment.newInstance(data.varietyType, "month"));

        //先添加到FrameLayout中
        for (int i = 0; i < fragments.size(); i++) {
            // Each fragment is added and hidden in its own transaction, so all eight stay attached
            // and keep their state; switching tabs only toggles visibility.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments.get(i)).hide(fragments.get(i)).commit();
        }

        // Shows the time chart to match the tab selected at index 0 below, before the listener is
        // installed.
        getSupportFragmentManager().beginTransaction().show(fragments.get(0)).commit();

        // The adapter exists only to supply the tab count and titles; it never creates pages, so
        // isViewFromObject can return false.
        tabLayout.setTabsFromPagerAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return false;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // Selected before the listener is set, so this does not call onSelected or run a second
        // show.
        tabLayout.getTabAt(0).select();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The fragment is notified before it is shown; the previously selected tab's
                // fragment is hidden through onTabUnselected.
                fragments.get(tab.getPosition()).onSelected();
                getSupportFragmentManager().beginTransaction().show(fragments.get(tab.getPosition())).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction().hide(fragments.get(tab.getPosition())).commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        initSelfProduct();
    }

    /**
     * Decides whether this variety is already in the saved list and labels the button for adding
     * or removing it. It then installs a click handler for that one action. Each successful change
     * calls this method again, which refreshes the label and replaces the handler.
     */
    private void initSelfProduct() {
        final List<SelfProductEntity> list = MyApplication.getUserinfo().getSelfProduct();
        // True means not yet saved; a matching varietyId in the list sets it to false.
        boolean isadd = true;
        for (int i = 0; i < list.size(); i++) {
            SelfProductEntity data = list.get(i);
            if (data.varietyId.equals(this.data.varietyId)) {
                isadd = false;
            }
        }
        if (isadd) {
            tvAdd.setText("添加自选");
        } else {
            tvAdd.setText("删除自选");
        }
        // The handler is tied to the state at install time, which is why each change must call
        // initSelfProduct again.
        final boolean finalIsadd = isadd;
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests edit only the locally stored list; logged-in users go through the server
                // first and touch the local list only in onSuccess.
                if (!MyApplication.getUserinfo().isLogined()) {
                    if (finalIsadd) {
                        // With five entries already saved the add is refused and nothing is
                        // stored.
                        if (list.size() >= 5) {
                            showToast("不能超过5个");
                        } else {
                            showToast("添加成功");
                            list.add(data);
                            MyApplication.getUserinfo().setSelfProduct(list);
                            initSelfProduct();
                        }
                    } else {
                        showToast("删除成功");
                        for (int i = 0; i < list.size(); i++) {
                            SelfProductEntity data = list.get(i);
                            if (data.varietyId.equals(ChartActivity.this.data.varietyId)) {
                                list.remove(data);
                            }
                        }
                        MyApplication.getUserinfo().setSelfProduct(list);
                        initSelfProduct();
                    }
                } else {
                    if (finalIsadd) {
                        if (list.size() >= 5) {
                            showToast("自选产品不能超过5个");
                        } else {
                            // The progress dialog is closed in onFinish, which is reached on both
                            // success and failure.
                            showProgressDialog("加载中...");
                            new EditSelfProductServer().add(data.varietyId, new Callback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    showToast("添加成功");
                                    list.add(data);
                                    MyApplication.getUserinfo().setSelfProduct(list);
                                    initSelfProduct();
                                }

                                @Override
                                public void onFailure(int resultCode, String errorText) {
                                    // On failure the local list and button are left unchanged.
                                    showToast("添加失败," + errorText);
                                }

                                @Override
                                public void onFinish() {
                                    hideProgressDialog();
                                }
                            });
                        }
                    } else {
                        showProgressDialog("加载中...");
                        new EditSelfProductServer().delete(data.varietyId, new Callback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                showToast("删除成功");
                                for (int i = 0; i < list.size(); i++) {
                                    SelfProductEntity data = list.get(i);
                                    if (data.varietyId.equals(ChartActivity.this.data.varietyId)) {
                                        list.remove(data);
                                    }
                                }
                                MyApplication.getUserinfo().setSelfProduct(list);
                                initSelfProduct();
                            }

                            @Override
                            public void onFailure(int resultCode, String errorText) {
                                showToast("删除失败," + errorText);
                            }

                            @Override
                            public void onFinish() {
                                hideProgressDialog();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MarketHubEntity data = intent.getParcelableExtra("data");
            // Broadcasts for other varieties are ignored, and so are null payloads or names.
            if (data != null && data.Name != null && data.Name.equals(ChartActivity.this.data.mt4_type)) {
                setTextAndColor(tvPrice, data.sell);
                setPercent(data.sell);

                // The displayed price, not the raw float, is checked against the warning list; a
                // successful check reloads warnings from the server.
                WarningUtils.checkValue(warnings, tvPrice.getText().toString().trim(), ChartActivity.this, new WarningUtils.WarningCallback() {
                    @Override
                    public void success() {
                        initWarning();
                    }
                });

                // Updates can arrive before initData has built the fragments, so this step is
                // skipped until it has.
                if (fragments != null) {
                    ((TimeChartFragment) fragments.get(0)).onData(data);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    /**
     * Colors a price against previous close: 101 against 100 is red, while 100 or 99 is green;
     * white is used only if data is still null.
     */
    private void setTextAndColor(TextView textView, float price) {
        int color = Color.WHITE;
        if (data != null && price > data.yestoryOpenPrice) {
            color = getResources().getColor(R.color.red_add);
        } else if (data != null && price <= data.yestoryOpenPrice) {
            color = getResources().getColor(R.color.green_delete);
        }
        textView.setText(price + "");
        textView.setTextColor(color);
    }

    /**
     * Shows the change from previous close as a signed percentage. For example, 101.5 against 100
     * gives (1.5 × 100) / 100 = 1.5, formatted as "+1.50%" in red. A result of 0 or below has no
     * plus sign and is shown in green.
     */
    private void setPercent(float sellPrice) {
        // A zero previous close would divide by zero, so a fixed text is shown and the color is
        // left as it was.
        if (data.yestoryOpenPrice == 0) {
            tvPercent.setText("0.0%");
        } else {
            float percent = (sellPrice - data.yestoryOpenPrice) * 100f / data.yestoryOpenPrice;
            DecimalFormat fnum = new DecimalFormat("##0.000");
            String dz = fnum.format(sellPrice - data.yestoryOpenPrice);

            DecimalFormat fnum1 = new DecimalFormat("##0.00");
            String dd = fnum1.format(percent);
            String add = percent > 0 ? "+" : "";
            tvPercent.setText(add + dd + "%");
            if (percent > 0) {
                tvPercent.setTextColor(getResources().getColor(R.color.red_add));
            } else {
                tvPercent.setTextColor(getResources().getColor(R.color.green_delete));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding and unregistering share one try block, and any exception is printed instead of
        // rethrown, so teardown continues.
        try {
            unbindService(conn);
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the status row and title bar to give the charts the full screen, and
        // portrait brings them back.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llStatus.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            llStatus.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the warning list used by the receiver's price check; for guests nothing is loaded
     * and the field keeps its previous value.
     */
    private void initWarning() {
        if (MyApplication.getUserinfo().isLogined()) {
            new WarningListServer().getWarningList(data.varietyId, new Callback<List<WarningEntity>>() {
                @Override
                public void onSuccess(List<WarningEntity> response) {
                    warnings = response;
                }

                @Override
                public void onFailure(int resultCode, String errorText) {
                }

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up changes made in the warning list screen once the user returns.
        initWarning();
    }

    private void showLoginDialog(String message) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("提示")
                .content(message)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Login is started for a result with request code 1.
                        LoginActivity.startThisActivityForResult(ChartActivity.this, 1);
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
