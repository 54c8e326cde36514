/*
 * Shows a single news item whose id arrives as the "id" extra. It requests the item, puts its
 * caption in the title bar and renders its HTML body in a WebView. Loading, empty, error and
 * content states go through BaseActivity's page methods, with the ProgressLayout supplied by
 * getProgressLayout. onNewIntent reruns the whole load for a new id.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.NewsDetailServer;
import com.lanvirio.guoyin.ui.entity.NewsEntity;

import java.util.List;

public class NewsDetailActivity extends BaseActivity {
    private String id = "";

    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;

    private NewsDetailServer server;

    /**
     * The key "id" must match the one read in initData.
     */
    public static void startThisActivity(Context context, String id) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        server = new NewsDetailServer();
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        showLoadingPage();
        server.getNewsDetail(id, new Callback<List<NewsEntity>>() {
            @Override
            public void onSuccess(List<NewsEntity> response) {
                // A null or empty response shows the empty page; otherwise only the first entry's
                // caption and content are used.
                if (response == null || response.isEmpty()) {
                    showEmptyPage();
                    return;
                }
                showContentPage();
                mTitleView.setTitleText(response.get(0).infoCaption);
                // A small style block is prepended so images never exceed the view width. Loaded
                // with a base URL rather than as a data: URL, so a '#' or '%' in the page is kept.
                webView.loadDataWithBaseURL(null, "<head>\n" +
                        "    <style type=\"text/css\">\n" +
                        "    img {\n" +
                        "        max-width:100%;\n" +
                        "    }\n" +
                        "    </style>\n" +
                        "</head>" + response.get(0).infoContent, "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // Tapping the error page calls initData again, which shows the loading page and
                // repeats the request with the id read from the current intent.
                showErrorPage(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        initData();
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
    public void onClick(View view) {

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required so initData reads the new extra instead of the id that started the
        // activity.
        setIntent(intent);
        server.cancelAllRequest();
        initView();
        initData();
    }
}
