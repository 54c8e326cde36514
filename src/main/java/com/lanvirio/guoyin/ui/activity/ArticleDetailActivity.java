/*
 * Shows one article. The title and date come from the launching intent and are shown at once,
 * while the body is fetched by id through AnalystArticleDetailServer and rendered as HTML in a
 * WebView. initView must run before initData, which uses the intent values and the bound views.
 * requestServer moves the progress layout through loading and then empty, content or error, and
 * the error page retries it.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AnalystArticleDetailServer;
import com.lanvirio.guoyin.ui.entity.ArticleDetailEntity;

import java.util.List;

public class ArticleDetailActivity extends BaseActivity {


    @Bind(R.id.tv_title_name)
    TextView tvTitle;
    @Bind(R.id.tv_datetime)
    TextView tvDatetime;
    @Bind(R.id.web_view)
    WebView webView;

    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;


    private String articleId;
    private String title;
    private String datetime;


    private AnalystArticleDetailServer server;

    /**
     * Puts id, title and datetime under the keys that initView reads. Only id is sent to the
     * server.
     */
    public static void startThisActivity(Context context, String articleId, String title, String datetime) {

        final Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("id", articleId);
        intent.putExtra("title", title);
        intent.putExtra("datetime", datetime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // A missing extra is null here. The title and date views then get null text, and the
        // request goes out with a null id.
        articleId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        datetime = getIntent().getStringExtra("datetime");

    }

    @Override
    protected void initData() {

        server = new AnalystArticleDetailServer();

        mTitleView.setTitleText(title);
        tvTitle.setText(title);
        tvDatetime.setText(datetime);
        requestServer();
    }

    public void requestServer() {
        showLoadingPage();
        server.getArticleDetail(articleId, new Callback<List<ArticleDetailEntity>>() {
            @Override
            public void onSuccess(List<ArticleDetailEntity> response) {

                // Only the first entry of a non-empty list is used; any further entries are
                // ignored.
                if (response == null || response.isEmpty()) {
                    showEmptyPage();
                    return;
                }

                showContentPage();
                // The head block caps images at the WebView's width, and the content is read as
                // UTF-8. With a null base URL the page has no site origin for relative links.
                webView.loadDataWithBaseURL(null, "<head>\n" +
                        "    <style type=\"text/css\">\n" +
                        "    img {\n" +
                        "        max-width:100%;\n" +
                        "    }\n" +
                        "    </style>\n" +
                        "</head>" + response.get(0).articleContent, "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // A failure replaces the page with the error view. Tapping it reruns
                // requestServer, which shows the loading page again.
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestServer();
                    }
                });
            }
        });
    }

    /**
     * 获得 ProgressLayout
     */
    @Override
    protected ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Cancels the pending detail request; server stays null until initData has run.
     */
    @Override
    public void onCancelRequest() {
        if (server != null) {
            server.cancelAllRequest();
        }
    }
}
