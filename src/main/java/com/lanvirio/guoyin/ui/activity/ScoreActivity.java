/*
 * Shows the user's current points and a paged list of point-exchange records. requestServer is the
 * only loader. A refresh resets the page counter and also fetches the points total, and both
 * refresh and load-more fetch one page of records into ScoreAdapter. The first load in initData,
 * the pull layout's refresh and load-more gestures, and the error page's retry all call it. The
 * shared fields skip and isFrist carry paging and first-load state between calls.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.PTRView.PtrDefaultHandlerWithLoadMore;
import com.base.lib.view.PTRView.PtrFrameLayout;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.ScoreConvertServer;
import com.lanvirio.guoyin.net.server.ScoreServer;
import com.lanvirio.guoyin.ui.adapter.ScoreAdapter;
import com.lanvirio.guoyin.ui.entity.ScoreConvertEntity;
import com.lanvirio.guoyin.ui.view.pullview.PullLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends BaseActivity {
    @Bind(R.id.tv_score)
    TextView tvScore;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.pull_layout)
    PullLayout pullLayout;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;
    private ScoreAdapter mAdapter;

    private ScoreConvertServer server;
    private ScoreServer scoreServer;

    /**
     * Next page to request, starting at 1. It grows by one after each non-empty page and resets to
     * 1 on refresh.
     */
    private int skip = 1;
    /**
     * True until the first successful record load; while it is true, a refresh shows the full
     * loading page.
     */
    private boolean isFrist = true;

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, ScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        mAdapter = new ScoreAdapter(this);
        listView.setAdapter(mAdapter);

        server = new ScoreConvertServer();
        scoreServer = new ScoreServer(this);
        // Loads the first page before the pull handler is attached.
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

        mTitleView.setTitleText("积分兑换记录");
    }

    private void requestServer(final boolean isLoadMore) {

        if (!isLoadMore) {
            skip = 1;
            if (isFrist) {  //刚刚进入页面第一次加载
                showLoadingPage();
            }
            // Reads the "points" value from the JSON response into the label. A parse error only
            // prints the stack trace and leaves the label unchanged.
            scoreServer.getScore(new Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject;
                    String s;
                    try {
                        jsonObject = new JSONObject(response);
                        s = jsonObject.getString("points");
                        tvScore.setText("当前积分：" + s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int resultCode, String errorText) {

                }
            });
        }
        // skip is passed by value when the request is made, so the increment in onSuccess affects
        // only the next call. For example, the first load asks for page 1 and moves skip to 2, a
        // load-more asks for 2 and moves it to 3, and a pull refresh sets it back to 1.
        server.getScoreConvertList(new Callback<List<ScoreConvertEntity>>() {
            @Override
            public void onSuccess(List<ScoreConvertEntity> response) {
                // 进入页面第一次加载成功
                if (!isLoadMore) {
                    if (response != null && !response.isEmpty()) {
                        showContentPage();
                        mAdapter.addHeadData(response);
                        skip++;
                    } else {
                        showEmptyPage(getResources().getDrawable(R.drawable.ic_empty), "", "没有积分兑换记录");
                    }
                }
                //加载更多成功
                else {
                    if (response != null && !response.isEmpty()) {
                        mAdapter.addFootData(response);
                        skip++;
                    } else {
                        showToast("没有更多了");
                    }
                }
                // Reached on any successful response, including an empty one. A failure leaves
                // isFrist unchanged, so a retry after a failed first load shows the loading page
                // again.
                isFrist = false;
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // 进入页面第一次加载失败
                if (!isLoadMore) {
                    // The retry reloads as a refresh, which also refetches the points total.
                    showErrorPage(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestServer(false);
                        }
                    });
                }
                // 加载更多失败
                else {
                    showToast(errorText);
                }
            }

            @Override
            public void onFinish() {
                //释放掉当前刷新
                pullLayout.refreshComplete();
            }
        }, skip);
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        // Hands the bound progressLayout to BaseActivity, which is where the loading, content,
        // empty and error pages are switched.
        return progressLayout;
    }

    @Override
    public void onClick(View v) {

    }
}
