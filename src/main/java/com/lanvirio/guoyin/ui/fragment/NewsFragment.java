/*
 * Shows the first page of news with a footer that opens NewsMoreActivity. initView builds the
 * server, adapter and footer. initData shows the loading page, requests page 1 and then shows the
 * empty, content or error page. onSelected and the error page's retry both rerun initData, so each
 * selection reloads from the start.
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
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.NewsServer;
import com.lanvirio.guoyin.ui.activity.NewsMoreActivity;
import com.lanvirio.guoyin.ui.adapter.NewsAdapter;
import com.lanvirio.guoyin.ui.entity.NewsEntity;
import com.lanvirio.guoyin.ui.view.HomeListView;
import com.lanvirio.guoyin.ui.view.pullview.PullLayout;

import java.util.List;

public class NewsFragment extends BaseFragment {
    @Bind(R.id.listView)
    HomeListView listView;
    @Bind(R.id.pull_layout)
    PullLayout pullLayout;
    NewsServer server;
    private NewsAdapter mAdapter;
    /**
     * Not a page counter: it restarts at 1 and grows by item count, so 10 items leave it at 11;
     * being public, other classes can read it.
     */
    public int skip=0;

    /**
     * Returns null before onCreateView binds the views and after onDestroyView unbinds them.
     */
    public HomeListView getListView() {
        return listView;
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
        server = new NewsServer();
        mAdapter = new NewsAdapter(getContext());
        View footer = View.inflate(getContext(), R.layout.footer_news_more, null);
        listView.addFooterView(footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsMoreActivity.startThisActivity(getContext());
            }
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showLoadingPage();
        // Reset on every call, so each reload requests page 1 again.
        skip = 1;
        server.getNews(skip, new Callback<List<NewsEntity>>() {
            @Override
            public void onSuccess(List<NewsEntity> response) {
                if (response == null || response.isEmpty()) {
                    showEmptyPage();
                } else {
                    showContentPage();
                    skip +=response.size();
                    mAdapter.addHeadData(response);
                }
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // A failure shows the error text as a toast and also swaps in an error page whose
                // retry calls initData.
                showToast(errorText);
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });


    }


    @Override
    protected ProgressLayout getProgressLayout() {
        // The root of fragment_news must be a ProgressLayout, or this cast throws.
        return (ProgressLayout) getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onSelected() {
        initData();
    }
}
