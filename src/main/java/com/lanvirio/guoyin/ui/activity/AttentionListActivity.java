/*
 * Shows a paged, pull-to-refresh list of followed analysts, titled in initView and filled in
 * initData. initData creates the server and adapter, then requestServer fetches a page numbered by
 * skip. Its callback picks the empty, content or error page for a fresh load, or a toast for a
 * load-more, and ends the pull refresh in onFinish. Requests still in flight are cancelled through
 * onCancelRequest.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.base.TAdapter;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AttentionAnalystListServer;
import com.lanvirio.guoyin.ui.adapter.AttentionAdapter;
import com.lanvirio.guoyin.ui.entity.AttentionAnalystEntity;
import com.lanvirio.guoyin.ui.view.pullview.PullLayout;

import java.util.List;

public class AttentionListActivity extends BaseActivity {
    /**
     * True until the first successful response; while true, a fresh load shows the full-screen
     * loading page, so later refreshes keep the current content visible.
     */
    private boolean isFrist=true;
    //跳转方法
    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, AttentionListActivity.class);
        context.startActivity(intent);
    }

    private   AttentionAnalystListServer  server;
    /**
     * Page number sent with each request; reset to 1 for a fresh load and advanced by one after
     * each non-empty page, so once the first page arrives the next load-more asks for page 2.
     */
    private int skip;


    public AttentionListActivity() {
    }

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.pull_layout)
    PullLayout pullLayout;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;
    private TAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_list);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        mTitleView.setTitleText("我的关注");
    }


    @Override
    protected void initData() {
        server = new AttentionAnalystListServer();
        mAdapter = new AttentionAdapter(this);
        listView.setAdapter(mAdapter);
        requestServer(false);

    }

    private void requestServer(final boolean isLoadMore) {

        // A fresh load restarts paging at 1; a load-more keeps the current skip.
        if (!isLoadMore) {
            skip = 1;
            if(isFrist){
                showLoadingPage();
            }
        }
        server.getAnalystList(new Callback<List<AttentionAnalystEntity>>() {
            @Override
            public void onSuccess(List<AttentionAnalystEntity> response) {
                if (!isLoadMore) {
                    if (response == null || response.isEmpty()) {
                        showEmptyPage();
                    } else {
                        showContentPage();
                        mAdapter.addHeadData(response);
                        skip++;
                    }
                } else {
                    if (response == null || response.isEmpty()) {
                        showToast("没有更多了");
                    } else {
                        mAdapter.addFootData(response);
                        skip++;
                    }
                }
                // Cleared even when the first page is empty, but not on failure, so a retry after
                // an error shows the loading page again.
                isFrist=false;

            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                if (!isLoadMore) {
                    // Only a fresh load swaps in the error page, whose retry click repeats a fresh
                    // load; a failed load-more keeps the list and just shows the error text.
                    showErrorPage(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestServer(false);
                        }
                    });
                } else {
                    showToast(errorText);
                }
            }

            @Override
            public void onFinish() {
                // Stops the pull header's refresh indicator once the request finishes.
                pullLayout.refreshComplete();

            }
        }, skip);

    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCancelRequest() {
        // server is null until initData runs, hence the check.
        if (server != null) {
            server.cancelAllRequest();
        }
    }
}
