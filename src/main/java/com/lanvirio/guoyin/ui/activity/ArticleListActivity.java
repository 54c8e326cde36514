/*
 * Lists the articles of the user given by the id extra, page by page, with pull-to-refresh and
 * load-more. requestServer is the single path for the first load, refresh and load-more. A refresh
 * resets the page counter to 1 and puts results at the head of the adapter. A load-more asks for
 * the current counter and appends results at the foot. Each non-empty success advances the
 * counter. initView must run before initData, since the server and id are set there.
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
import com.base.lib.view.PTRView.PtrDefaultHandlerWithLoadMore;
import com.base.lib.view.PTRView.PtrFrameLayout;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AnalystArticleListServer;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.adapter.ArticleAdapter;
import com.lanvirio.guoyin.ui.entity.ArticleTitleEntity;
import com.lanvirio.guoyin.ui.view.pullview.PullLayout;

import java.util.List;

public class ArticleListActivity extends BaseActivity {

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.pull_layout)
    PullLayout pullLayout;

    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;

    private TAdapter mAdapter;

    /**
     * The next page number to request. It is set to 1 on every refresh and goes up by one after
     * each non-empty reply. Example: the first load asks for 1, skip then becomes 2, and the next
     * load-more asks for 2.
     */
    private int skip;

    private String id;

    /**
     * Stays true until the first success, and only then does a refresh show the full loading page.
     * A failure leaves it true, so a retry shows the loading page again.
     */
    private boolean isFrist = true;

    AnalystArticleListServer server;

    public static void startThisActivity(Context context, String id) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        server = new AnalystArticleListServer();
        id = getIntent().getStringExtra("id");

        // The title is "my articles" when id equals the logged-in user's id and "his articles"
        // otherwise. getUserinfo and getUserId must return non-null values here.
        mTitleView.setTitleText(MyApplication.getUserinfo().getUserId().equals(id) ? "我的文章" : "他的文章");

    }

    @Override
    protected void initData() {

        mAdapter = new ArticleAdapter(this);
        listView.setAdapter(mAdapter);
        // The initial load runs as a refresh, so it resets skip and shows the loading page.
        requestServer(false);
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
            if (isFrist) {
                showLoadingPage();
            }
        }
        server.getArticleList(id, skip, new Callback<List<ArticleTitleEntity>>() {
            @Override
            public void onSuccess(List<ArticleTitleEntity> response) {

                if (!isLoadMore) {
                    if (response == null || response.isEmpty()) {
                        // An empty first page shows the empty page and leaves skip unchanged.
                        showEmptyPage();
                    } else {
                        showContentPage();
                        mAdapter.addHeadData(response);
                        skip++;
                    }
                } else {

                    // An empty load-more reply only shows a "no more" toast. skip is not advanced,
                    // so the next load-more asks for the same page.
                    if (response == null || response.isEmpty()) {
                        showToast("没有更多了");
                    } else {
                        mAdapter.addFootData(response);
                        skip++;
                    }
                }


                isFrist = false;
            }

            @Override
            public void onFailure(int resultCode, String errorText) {

                // Only a failed refresh replaces the page with a retry view. A failed load-more
                // keeps the list and shows the error text.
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

            // Stops the pull layout's refresh or load-more indicator once the request finishes,
            // whichever of the two started it.
            @Override
            public void onFinish() {
                pullLayout.refreshComplete();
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
}
