/*
 * Shows one item to redeem with points, taking its name, cost and id from the launch intent. It
 * fetches the user's available points from ScoreServer and lets the user pick a delivery address
 * through AddressActivity. The convert button then submits the cost, delivery id and item id to
 * ScoreServer. initData relies on the views bound and extras read in initView. score and address
 * stay at 0 and null until the points response and the address result fill them, and both gate the
 * conversion.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.ScoreServer;
import com.lanvirio.guoyin.ui.entity.AddressEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreConvertActivity extends BaseActivity {

    @Bind(R.id.tv_score_name)
    TextView tvScoreName;
    @Bind(R.id.tv_need_score)
    TextView tvNeedScore;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.rl_select_address)
    RelativeLayout rlSelectAddress;
    @Bind(R.id.bt_convert)
    Button btConvert;
    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;

    private String name, id;
    private int score = 0;
    private ScoreServer scoreServer;
    private AddressEntity address;
    /**
     * cost defaults to 0 when the "cost" extra is missing, which lets any score pass the check in
     * onClick.
     */
    private int cost;

    public static void startThisActivity(Context context, String name, int cost, String id) {
        Intent intent = new Intent(context, ScoreConvertActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("cost", cost);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_convert);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        cost = getIntent().getIntExtra("cost", 0);
        mTitleView.setTitleText("积分兑换");

    }

    @Override
    protected void initData() {
        tvScoreName.setText(name);
        tvNeedScore.setText(cost + "积分");
        scoreServer = new ScoreServer(this);
        requestServer();
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    private void requestServer() {
        showLoadingPage();
        scoreServer.getScore(new Callback<String>() {

            @Override
            public void onSuccess(String data) {
                showContentPage();
                try {
                    JSONObject json = new JSONObject(data);
                    // If the response is not JSON or lacks "points", the exception is printed and
                    // score keeps its previous value, 0 on the first load, while the content page
                    // is still shown.
                    score = json.getInt("points");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For cost 500 and 1200 available points the label reads "500积分(可用:1200积分)",
                // replacing the plain cost text set in initData.
                tvNeedScore.setText(cost + "积分(可用:" + score + "积分)");
                tvScoreName.setText(name);
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reruns the whole request, including the loading page.
                        requestServer();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick({R.id.rl_select_address, R.id.bt_convert})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_address:
                AddressActivity.startThisActivityForSelect(ScoreConvertActivity.this, true);
                break;
            case R.id.bt_convert:
                // The points check runs before the address check, so with score 300 and cost 500
                // the shortage toast shows even without an address; equal values such as 500 and
                // 500 pass.
                if (score < cost) {
                    showToast("积分不足");
                    return;
                }
                if (address == null) {
                    showToast("请选择收货地址");
                    return;
                }
                // hideProgressDialog is called only from onFinish, not from onSuccess or
                // onFailure.
                showProgressDialog("兑换中...");
                scoreServer.convertScore(cost, address.getDeliveryId(), id, new Callback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        showToast("兑换成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        showToast(errorText);
                    }

                    @Override
                    public void onFinish() {
                        hideProgressDialog();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK replaces the address; a cancelled selection keeps the
        // earlier choice and label. The label joins province, city, district and detail with no
        // separators.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            address = data.getParcelableExtra("data");
            tvAddress.setText(address.getProvince() + address.getCity() + address.getDistrict() + address.getDetailDelivery());
        }
    }

    @Override
    public void onCancelRequest() {
        // The null check covers a cancel that arrives before initData has created the server.
        if (scoreServer != null) {
            scoreServer.cancelAllRequest();
        }
    }
}
