/*
 * Shows a paged news list for one id: pull-to-refresh reloads from page 1 and load-more fetches
 * the next page. getInstance puts the id and tab index into the arguments, initView reads them,
 * and initData or onSelected starts the first request. Every load goes through requestServer,
 * whose callback updates two fields: skip, the next page to ask for, and isFirst, which stays true
 * until the first success.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseFragment;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.PTRView.PtrDefaultHandlerWithLoadMore;
import com.base.lib.view.PTRView.PtrFrameLayout;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.NewsServer;
import com.lanvirio.guoyin.ui.adapter.NewsAdapter;
import com.lanvirio.guoyin.ui.entity.NewsEntity;
import com.lanvirio.guoyin.ui.view.HomeListView;
import com.lanvirio.guoyin.ui.view.pullview.PullLayout;

import java.util.List;

public class MoreNewsFragment extends BaseFragment {


    @Bind(R.id.listView)
    HomeListView listView;
    @Bind(R.id.pull_layout)
    PullLayout pullLayout;

    private NewsAdapter mAdapter;
    /**
     * Cleared only in onSuccess, so after a failure the next refresh still shows the loading page
     * and onSelected still reloads.
     */
    private boolean isFirst = true;
    private NewsServer server;
    private String id;
    private int index;
    /**
     * Refresh sets it to 1 and each non-empty answer adds one, so after a refresh and two
     * load-mores it is 4.
     */
    private int skip;

    public static MoreNewsFragment getInstance(String id, int index) {
        MoreNewsFragment fragment = new MoreNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        id = getArguments().getString("id");
        index = getArguments().getInt("index", 0);
        // The null checks keep the same server and adapter if initView runs again on this
        // instance.
        if (server == null) {
            server = new NewsServer();
        }
        if (mAdapter == null) {
            mAdapter = new NewsAdapter(getContext());
        }
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Only the tab at index 0 loads at once; other tabs wait for onSelected.
        if (index==0&&isFirst){
            requestServer(false);
        }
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

    private void requestServer(final boolean isLoadMore) {
        if (!isLoadMore) {
            skip = 1;
            if (isFirst) {
                showLoadingPage();
            }
        }
        server.getNewsById(id, skip, new Callback<List<NewsEntity>>() {
            @Override
            public void onSuccess(List<NewsEntity> response) {
                if (!isLoadMore) {
                    if (response == null || response.isEmpty()) {
                        showEmptyPage();
                    } else {
                        showContentPage();
                        mAdapter.addHeadData(response);
                        // skip advances only when items arrived, so an empty or failed load-more
                        // asks for the same page next time.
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
                // Set after empty answers too, so onSelected stops reloading after any successful
                // answer.
                isFirst = false;
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                if (!isLoadMore) {
                    // Only a failed refresh replaces the page with an error view whose retry
                    // refreshes again; a failed load-more keeps the list and toasts the error
                    // text.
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
                pullLayout.refreshComplete();
            }
        });
    }

    @Override
    public void onSelected() {
        if (isFirst) {
            requestServer(false);
        }
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        // The cast requires the root of fragment_news to be a ProgressLayout.
        return (ProgressLayout) getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
