/*
 * Shows a paged, pull-to-refresh list of live analysts from LiveAnalystListServer. Pulling down
 * reloads page 1, and pulling up requests the next page. skip holds the page number for the next
 * request and advances only when a page returns items. Refresh results go to the head of
 * LiveAdapter and load-more results to its foot. The full loading page is shown only before the
 * first success; after that, a failure shows an error page on refresh and a toast on load-more.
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
import com.base.lib.view.PTRView.PtrDefaultHandlerWithLoadMore;
import com.base.lib.view.PTRView.PtrFrameLayout;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.LiveAnalystListServer;
import com.lanvirio.guoyin.ui.adapter.LiveAdapter;
import com.lanvirio.guoyin.ui.entity.LiveAnalystEntity;
import com.lanvirio.guoyin.ui.view.pullview.PullLayout;

import java.util.List;

public class LiveFragment extends BaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgament_live, null);

        ButterKnife.bind(this, view);

        return view;
    }

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.pull_layout)
    PullLayout pullLayout;

    private LiveAdapter mAdapter;

    private LiveAnalystListServer server;

    /**
     * Page number for the next request, starting at 1. The first refresh asks for 1 and moves it
     * to 2, a load-more then asks for 2, and any refresh resets it to 1.
     */
    private int skip = 1;

    private boolean isFirst = true;

    @Override
    protected void initView(View rootView) {

        pullLayout.setPtrHandler(new PtrDefaultHandlerWithLoadMore() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                requestServer(true);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                requestServer(false);

            }
        });

    }

    @Override
    protected void initData() {

        // The adapter and server must exist before the first request, because requestServer and
        // its callbacks use both.
        mAdapter = new LiveAdapter(getContext());
        listView.setAdapter(mAdapter);

        server = new LiveAnalystListServer();

        requestServer(false);

    }

    private void requestServer(final boolean isLoadMore) {

        if (!isLoadMore) {
            skip = 1;
            if(isFirst) {
                showLoadingPage();
            }
        }

        server.getAnalystList(skip, new Callback<List<LiveAnalystEntity>>() {
            @Override
            public void onSuccess(List<LiveAnalystEntity> response) {

                if (!isLoadMore) {

                    if (response != null && !response.isEmpty()) {
                        showContentPage();

                        mAdapter.addHeadData(response);

                        skip++;
                    } else {
                        showEmptyPage();
                    }

                } else {
                    if (response != null && !response.isEmpty()) {
                        mAdapter.addFootData(response);
                        skip++;
                    } else {
                        showToast("没有更多了");
                    }
                }

                // Set after any success, even an empty one, so later refreshes skip the loading
                // page.
                isFirst = false;

            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                if (!isLoadMore) {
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
                // Ends the pull indicator after success and after failure.
                pullLayout.refreshComplete();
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


    @Override
    public void onCancelRequest() {
        // server is only created in initData, so a cancel can arrive before it exists.
        if (server != null) {
            server.cancelAllRequest();
        }
    }

}
