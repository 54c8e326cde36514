/*
 * Shows one banner's detail HTML in a WebView and lets that page call back into the app. initData
 * reads the banner id from the intent, fetches the details and, on success, titles the screen with
 * the first entry and loads its HTML behind a fixed head and script block. Those script functions
 * forward to window.android, which initJS binds to the inner JSInterface; its methods open
 * scoring, login, registration or service screens, gating some on the login state from
 * MyApplication. onNewIntent reruns setup so a reused instance shows the newly requested banner.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.BannerDetailsServer;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.BannerDetailsEntity;

import java.util.List;

public class BannerDetailActivity extends BaseActivity {


    @Bind(R.id.web_deatil)
    WebView webView;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;

    /**
     * Created in initView, so it exists before initData uses it.
     */
    private BannerDetailsServer bannerDetailsServer;   //请求

    private  String bannerId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
    }

    /**
     * Starts the screen for the given banner id, stored under the key bannerId that initData reads
     * back; FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity context.
     */
    public static void startThisActivity(Context context,String bannerId) {
        Intent intent = new Intent(context, BannerDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bannerId", bannerId);
        context.startActivity(intent);

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        bannerDetailsServer = new BannerDetailsServer();
    }

    @Override
    protected void initData() {
        bannerId = getIntent().getStringExtra("bannerId");
        // The loading page covers the screen until the callback swaps in the empty, content or
        // error page.
        showLoadingPage();
        bannerDetailsServer.getBannerDetails(bannerId, new Callback<List<BannerDetailsEntity>>() {
            @Override
            public void onSuccess(List<BannerDetailsEntity> response) {
                // A null or empty list shows the empty page; otherwise only the first entry is
                // used, for both title and HTML.
                if(response==null || response.isEmpty()){
                    showEmptyPage();
                }else{
                    showContentPage();
                    //标题
                    mTitleView.setTitleText(response.get(0).getBannerTitle());
                    // The bridge is registered before the HTML loads so the page's script
                    // functions can reach window.android.
                    initJS();
                    // The prepended head caps images at the WebView width, and the script defines
                    // toCostWin, toLoginWin, toRegWin, toServerWin and toIsLogin as thin wrappers
                    // over the same-named JSInterface methods; the banner's own HTML follows,
                    // loaded with a null base URL as UTF-8 text.
                    webView.loadDataWithBaseURL(null, "<head>\n" +
                            "    <style type=\"text/css\">\n" +
                            "    img {\n" +
                            "        max-width:100%;\n" +
                            "    }\n" +
                            "    </style>\n" +
                            "</head>" +
                            "<script language=\"javascript\" type=\"text/javascript\">\n" +
                            "function toCostWin(a,b,c){\n" +
                            " \twindow.android.toCostWin(a,b,c);\n" +
                            "}\n" +
                            "\n" +
                            "function toLoginWin(){\n" +
                            " \twindow.android.toLoginWin();\n" +
                            "}\n" +
                            "\n" +
                            "function toRegWin(){\n" +
                            " \twindow.android.toRegWin();\n" +
                            "}\n" +
                            "\n" +
                            "function toServerWin(){\n" +
                            " \twindow.android.toServerWin();\n" +
                            "}\n" +
                            "\n" +
                            "function toIsLogin(){\n" +
                            " \treturn window.android.toIsLogin();\n" +
                            "}\n" +
                            "\n" +
                            "</script>"
                            +response.get(0).getBannerDetails(), "text/html", "UTF-8", null);
                }

            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reruns the whole load, including re-reading the banner id and
                        // showing the loading page.
                        initData();
                    }
                });

            }
        });



    }


    /**
     * Enables JavaScript and exposes a new JSInterface as the global android object to pages
     * loaded afterwards.
     */
    private void initJS(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(), "android");
    }


    @Override
    protected ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Confirming dismisses the dialog and starts login for a result with request code 1;
     * cancelling only dismisses it.
     */
    private void showLoginDialog(String message) {
        MaterialDialog loginDialog = new MaterialDialog.Builder(this)
                .title("提示")
                .content(message)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        LoginActivity.startThisActivityForResult(BannerDetailActivity.this, 1);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        loginDialog.show();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so initData reads the new intent's banner id rather than the old
        // one; initView then rebinds the views and creates a fresh server.
        setIntent(intent);
        initView();
        initData();
    }

    private class JSInterface{

        @JavascriptInterface
        public void toCostWin(final String name, final int cost,final String id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(MyApplication.getUserinfo().isLogined()){
                        ScoreConvertActivity.startThisActivity(BannerDetailActivity.this,name,cost,id);
                    }else{
                        showLoginDialog("需要登录之后才能兑换积分，是否现在登录?");
                    }


                }
            });

        }
        @JavascriptInterface
        public void toRegWin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RegisterActivity.startThisActivity(BannerDetailActivity.this);
                }
            });

        }
        @JavascriptInterface
        public boolean toIsLogin() {
            return MyApplication.getUserinfo().isLogined();
        }
        @JavascriptInterface
        public void toServerWin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a logged-in user who is also a service account goes to MainActivity,
                    // then calls setToService if getActivity returns an instance; every other user
                    // opens the customer chat.
                    if(MyApplication.getUserinfo().isLogined()&&MyApplication.getUserinfo().isService()){
                        Intent intentB  = new Intent();
                        intentB.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentB.setClass(BannerDetailActivity.this,MainActivity.class);
                        startActivity(intentB);
                        MainActivity activity= MainActivity.getActivity();
                        if(activity!=null)
                        {
                            activity.setToService();
                        }
                    }else{
                        CustomerChatActivity.startThisActivity(BannerDetailActivity.this);
                    }

                }
            });

        }
        @JavascriptInterface
        public void toLoginWin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginActivity.startThisActivity(BannerDetailActivity.this);
                }
            });

        }
    }

}
