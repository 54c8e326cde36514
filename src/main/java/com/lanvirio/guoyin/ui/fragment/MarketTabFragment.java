/*
 * Shows one tab of market products, fetched from MarketDetailServer by tab id, with live updates
 * arriving through MarketHub connections. After the list loads, initHub opens one hub per 20 rows
 * and has each hub invoke the mt4 types of its rows. Received data is turned into a
 * MarketHubEntity and passed to the adapter. The tab with index 0 loads in initData, and other
 * tabs load on their first onSelected. Hubs stop when the tab is unselected or destroyed, and an
 * add/delete display flag is kept so it can be reapplied to the adapter.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.lanvirio.guoyin.net.server.MarketDetailServer;
import com.lanvirio.guoyin.service.MarketService;
import com.lanvirio.guoyin.signal.hub.MarketHub;
import com.lanvirio.guoyin.signal.hub.entity.MarketHubEntity;
import com.lanvirio.guoyin.ui.adapter.MarketProductAdapter;
import com.lanvirio.guoyin.ui.entity.MarketDetailEntity;
import com.lanvirio.guoyin.ui.view.pullview.PullLayout;
import com.bralabex.signala.hubs.HubOnDataCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MarketTabFragment extends BaseFragment {

    public static MarketTabFragment getInstance(String id, int index) {
        MarketTabFragment fragment = new MarketTabFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id", id);

        bundle.putInt("index", index);

        fragment.setArguments(bundle);

        return fragment;
    }

    private String id;

    private int index;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getArguments().getString("id");

        // A missing index becomes -1, which never passes the index 0 check in initData.
        index = getArguments().getInt("index", -1);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tab_market, null, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Bind(R.id.listView)
    ListView listView;

    @Bind(R.id.pull_layout)
    PullLayout pullLayout;

    private MarketProductAdapter mAdapter;

    private boolean isFirstLoad = true;

    private boolean showAddDeleteStatus = false;

    private int skip = 0;

    private MarketDetailServer server;

    @Override
    protected void initView(View rootView) {

        // onCancelRequest sets server to null, so it is rebuilt here when the view is created
        // again.
        if (server == null) {
            server = new MarketDetailServer();
        }

    }

    @Override
    protected void initData() {

        // The adapter survives view recreation and is reattached to the new ListView together with
        // its rows.
        if (mAdapter == null) {
            mAdapter = new MarketProductAdapter(getContext());
        }
        listView.setAdapter(mAdapter);

        // Only the tab with index 0 loads here; other tabs wait for onSelected.
        if (isFirstLoad && index == 0) {
            requestServer();//第一次加载，进行网络请求

            initHub();//初始化Hub
        }

        showAddDeleteStatus(showAddDeleteStatus);

    }

    @Override
    public void onSelected() {

        if (isFirstLoad) {
            requestServer();
        }

        showAddDeleteStatus(showAddDeleteStatus);

        // Reopens the hubs that onUnSelected stopped.
        initHub();

    }

    private void requestServer() {

        // isFirstLoad becomes false only on success, so after a failure the next call shows the
        // loading page again.
        if (isFirstLoad) {
            showLoadingPage();
        }
        server.getMarketList(id, skip, new Callback<List<MarketDetailEntity>>() {
            @Override
            public void onSuccess(List<MarketDetailEntity> response) {

                if (response != null && !response.isEmpty()) {

                    showContentPage();

                    mAdapter.addHeadData(response);

                    // Hubs are opened once rows exist, because each row is routed to a hub by its
                    // position.
                    initHub();

                } else {
                    showEmptyPage();
                }

                showAddDeleteStatus(showAddDeleteStatus);

                isFirstLoad = false;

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

    @Override
    protected ProgressLayout getProgressLayout() {

        return (ProgressLayout) getView();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void showAddDeleteStatus(boolean enable) {

        if (mAdapter != null) {
            mAdapter.showAddDeleteStatus(enable);
        }
        // The flag is saved even without an adapter, so initData, onSelected and the load callback
        // can apply it later.
        showAddDeleteStatus = enable;

    }

    @Override
    public void onCancelRequest() {
        server.cancelAllRequest();
        server = null;
    }

    //相关处理-----------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopHubs();
    }

    /*
     * 方法-初始化hub
     */
    public void initHub() {

        // Hubs opened by an earlier call (before the rows arrived, or on a repeated select) are
        // replaced, so each row is invoked on one open hub.
        stopHubs();

        if (mAdapter != null) {
            // One hub per invokeCount rows, rounded up: 45 rows give 44 / 20 + 1 = 3 hubs. With 0
            // rows, integer division gives 0 + 1 = 1.
            int hubCount = (mAdapter.getCount() - 1) / invokeCount + 1;

            for (int j = 0; j < hubCount; j++) {

                MarketHub hub = new MarketHub(getContext(), callback);

                hubs.add(hub);

            }

            for (int i = 0; i < mAdapter.getData().size(); i++) {

                // Row i uses list position i / 20, so rows 0-19 use the first hub and rows 20-39
                // the second.
                MarketHub hub = hubs.get(getHubIndex(i));

                hub.invoke("mt4_" + mAdapter.getData().get(i).mt4_type);

            }

        }
    }

    /*
     * 方法-停止Hubs
     */
    private void stopHubs() {
        for (int i = 0; i < hubs.size(); i++) {
            hubs.get(i).stop();
        }
        // Clearing means the next initHub fills the list from position 0 again.
        hubs.clear();
    }

    /*
     * 回调-当收到Hub返回的数据时调用
     */
    HubOnDataCallback callback = new HubOnDataCallback() {
        @Override
        public void OnReceived(JSONArray args) {

            String data = "";
            try {
                // Only the first argument is read. On a JSONException, data keeps its initial
                // value and the entity check below decides whether anything is refreshed.
                data = args.getString(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MarketHubEntity entity = MarketService.getData(data);//将收到的数据转换为MarketHubEntity

            // Updates are dropped when the payload yields no entity.
            if (mAdapter != null && entity != null) {
                mAdapter.refreshData(entity);
            }

        }
    };

    /*
     * 成员-存放MarketHub
     */
    private List<MarketHub> hubs = new ArrayList<>();

    /*
     * 成员-mt4_type编号范围
     */
    private int invokeCount = 20;

    /*
     * 计算-当前mt4_type对应的Hub数组标
     */
    private int getHubIndex(int i) {
        return i / invokeCount;
    }

    @Override
    public void onUnSelected() {
        super.onUnSelected();
        // Hubs run only between an onSelected or initHub and the next unselect or destroy.
        stopHubs();
    }
}
