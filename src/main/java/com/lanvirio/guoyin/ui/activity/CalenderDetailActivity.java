/*
 * Shows the detail of one calendar entry that another screen hands over as a parcelable extra.
 * startThisActivity stores the entry under the key "data", initView reads it back and sets the
 * title, and initData creates the server and asks it for the entry's detail by its Guid. On
 * success the first record of the returned list fills the eight text views; on failure the error
 * text is shown as a toast. onDestroy cancels whatever requests the server still has open.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.CalenderDetailServer;
import com.lanvirio.guoyin.ui.entity.CalenderDetailEntity;
import com.lanvirio.guoyin.ui.entity.CalenderEntity;

import java.util.List;

public class CalenderDetailActivity extends BaseActivity {

    @Bind(R.id.organization_tv)
    TextView organizationTv;
    @Bind(R.id.publish_tv)
    TextView publishTv;
    @Bind(R.id.tj_method_tv)
    TextView tjMethodTv;
    @Bind(R.id.data_influence_tv)
    TextView dataInfluenceTv;
    @Bind(R.id.publish_rate_tv)
    TextView publishRateTv;
    @Bind(R.id.data_shiyi)
    TextView dataShiyi;
    @Bind(R.id.attention_yuanyin)
    TextView attentionYuanyin;
    /**
     * Created in initData, used by requestServer, and cancelled in onDestroy; it stays null until
     * initData runs.
     */
    private CalenderDetailServer server;
    @Bind(R.id.tatle)
    TextView tatle;
    /**
     * The entry passed in through the intent; only its Guid is used, as the key for the detail
     * request.
     */
    private CalenderEntity data;

    /**
     * The extra key "data" must match the one initView reads with getParcelableExtra, so the
     * entity has to be Parcelable for the round trip to work.
     */
    public static void startThisActivity(Context context,CalenderEntity data) {
        Intent intent = new Intent(context, CalenderDetailActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender_detail);

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // This must be set before requestServer runs, because the request reads data.Guid.
        data = getIntent().getParcelableExtra("data");
        mTitleView.setTitleText("数据解读");
    }

    @Override
    protected void initData() {
        server = new CalenderDetailServer();
        requestServer();
    }

    private void requestServer() {
        // The callback receives a list, but only element 0 is read; every field below comes from
        // that single record.
        server.getDetail(data.Guid, new Callback<List<CalenderDetailEntity>>() {
            @Override
            public void onSuccess(List<CalenderDetailEntity> response) {
                if (response == null || response.isEmpty()) {
                    showToast("暂无数据");
                    return;
                }
                // Each text view takes one string field of the record, for example Name fills the
                // title view and Author fills organizationTv.
                tatle.setText(response.get(0).Name);
                organizationTv.setText(response.get(0).Author);
                publishTv.setText(response.get(0).NextDay);
                tjMethodTv.setText(response.get(0).Tjfs);
                dataInfluenceTv.setText(response.get(0).Sjyx);
                publishRateTv.setText(response.get(0).TaktTime);
                dataShiyi.setText(response.get(0).Sjsy);
                attentionYuanyin.setText(response.get(0).Gzyy);


            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // On failure no view is touched, so they keep whatever text the layout gives them.
                showToast(errorText);
            }
        });
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against destruction before initData has created the server.
        if (server != null) {
            server.cancelAllRequest();
        }
    }
}
