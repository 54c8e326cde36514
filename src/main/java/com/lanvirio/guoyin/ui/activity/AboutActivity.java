/*
 * Shows the about page by fetching HTML through AboutServer and rendering it in a WebView,
 * switching between loading, empty, content and error pages. The bound views and the server are
 * set up in initView, which must have run before initData starts the fetch. A failed fetch shows
 * the error page, and its click handler calls initData again to retry.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AboutServer;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.web_view)
    WebView webView;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;

    private AboutServer server;

    /**
     * Starts the screen with a plain explicit intent that carries no extras.
     */
    public static void startThisActivity(Context mContext) {
        Intent intent = new Intent(mContext, AboutActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        server = new AboutServer();
    }

    @Override
    protected void initData() {
        showLoadingPage();
        server.getAbout(new Callback<String>() {
            @Override
            public void onSuccess(String response) {
                // A null or empty body counts as no content and shows the empty page instead of a
                // blank web view. The title is set only on the content path.
                if (response == null || response.isEmpty()) {
                    showEmptyPage();
                    return;
                }

                showContentPage();
                mTitleView.setTitleText("关于我们");
                // 限制图片宽度不超出屏幕
                String head = "<head>\n" +
                        "    <style type=\"text/css\">\n" +
                        "    img {\n" +
                        "        max-width:100%;\n" +
                        "    }\n" +
                        "    </style>\n" +
                        "</head>";

                // Loaded with a base URL rather than as a data: URL, so a '#' or '%' in the page
                // is kept as text instead of ending or escaping the URL.
                webView.loadDataWithBaseURL(null, head + response, "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // Each retry re-enters initData, which shows the loading page again and sends a
                // new request with a fresh callback.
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
        return progressLayout;
    }

    @Override
    public void onClick(View v) {

    }
}
