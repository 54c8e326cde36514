/*
 * Lists the risk warnings for one id, loaded from WarningListServer into a WarningAdapter, and
 * checks them against a current value. That value first comes from the launching intent and is
 * later replaced by market broadcasts whose entity Name equals the type extra. Each check goes
 * through WarningUtils.checkValue, and its success callback reloads the list. The broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, and the title's "添加" action
 * opens EditWarningActivity for this id.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.WarningListServer;
import com.lanvirio.guoyin.signal.hub.entity.MarketHubEntity;
import com.lanvirio.guoyin.ui.adapter.WarningAdapter;
import com.lanvirio.guoyin.ui.entity.WarningEntity;
import com.lanvirio.guoyin.utils.WarningUtils;

import java.util.List;

/**
 * 风险预警列表界面
 */

public class WarningListActivity extends BaseActivity {


    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;

    /**
     * id keys both the list request and new warnings, value is the latest value string checked
     * against the warnings, and type is compared with the Name of each broadcast entity.
     */
    private String id;
    private String value;
    private String type;

    private WarningListServer server;
    private WarningAdapter mAdapter;
    /**
     * Holds the last response, so an empty reload leaves nothing to check; it stays null until one
     * arrives, and the receiver passes it to checkValue as it is.
     */
    private List<WarningEntity> warnings;

    public static void startThisActivity(Context context, String id, String value, String type) {
        Intent intent = new Intent(context, WarningListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("value", value);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_list);
        // Only broadcasts sent with this exact action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("com.lanvirio.guoyin.MarketService");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        value = getIntent().getStringExtra("value");
        type = getIntent().getStringExtra("type");


        mTitleView.setTitleText("风险预警");
        mTitleView.setRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditWarningActivity.startThisActivity(WarningListActivity.this, id, "", value, true);
            }
        });

        mAdapter = new WarningAdapter(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        server = new WarningListServer();
        requestServer();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 预警列表接口
     */
    private void requestServer() {
        // Every reload path, such as error retry, checkValue success or a returned result, comes
        // back through here and shows the loading page first.
        showLoadingPage();
        server.getWarningList(id, new Callback<List<WarningEntity>>() {
            @Override
            public void onSuccess(List<WarningEntity> response) {
                // A null or empty response shows the empty page and leaves the adapter unchanged.
                warnings = response;
                if (response == null || response.isEmpty()) {
                    showEmptyPage(null, "", "暂无预警值");
                } else {
                    showContentPage();
                    mAdapter.addHeadData(response);
                    // String concatenation turns a null value into the text "null" before the
                    // check.
                    WarningUtils.checkValue(warnings, "" + value, WarningListActivity.this, new WarningUtils.WarningCallback() {
                        @Override
                        public void success() {
                            requestServer();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // The error page's click simply repeats the whole request.
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestServer();
                    }
                });
            }
        });

    }


    @Override
    protected ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the list; other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            requestServer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is never left registered after
        // the activity is destroyed.
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries a MarketHubEntity under the "data" key; entities without a
            // Name are skipped.
            MarketHubEntity entity = intent.getParcelableExtra("data");

            if (entity != null && entity.Name != null) {
                // If the type extra is null, equals returns false and no broadcast triggers a
                // check.
                if (entity.Name.equals(type)) {
                    // Concatenating with an empty string gives the text form of sell, which
                    // replaces the value used by later checks and reloads.
                    value = entity.sell + "";
                    WarningUtils.checkValue(warnings, value, WarningListActivity.this, new WarningUtils.WarningCallback() {
                        @Override
                        public void success() {
                            requestServer();
                        }
                    });
                }
            }
        }
    };
}
