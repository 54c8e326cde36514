/*
 * Shows the user's delivery addresses and, depending on an intent flag, either returns a tapped
 * address to the caller or opens ScoreConvertActivity with it. initData relies on address_lv and
 * addressAdapter set in initView, so initView must have run first. initData fetches the addresses
 * through AddressServer and switches the progress layout between loading, empty, content and error
 * pages. It also runs from every onResume, so the list is fetched again when the user comes back
 * from the add-address screen.
 */
package com.lanvirio.guoyin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AddressServer;
import com.lanvirio.guoyin.ui.adapter.AddressAdapter;
import com.lanvirio.guoyin.ui.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {


    @Bind(R.id.shouhuo_address_lv)
    ListView address_lv;
    @Bind(R.id.add_address_bt)
    Button addBt;

    @Bind(R.id.progressLayout)
    ProgressLayout progressLayout;


    private AddressAdapter addressAdapter;
    private AddressServer addressServer;
    /**
     * Copy of the last successful response. The browse-mode tap branch reads addresses from here
     * by position, so it must stay in step with the adapter's rows.
     */
    private ArrayList<AddressEntity> list = new ArrayList<>();
    /**
     * Read from the intent in initView. True when a caller started this screen through
     * startThisActivityForSelect with true and wants an address back.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouhuo_address);

    }

    /**
     * Uses request code 1, so the caller's onActivityResult receives the address chosen in select
     * mode. The context must be an Activity because startActivityForResult is needed.
     */
    public static void startThisActivityForSelect(Activity context, boolean isSelect) {
        final Intent intent = new Intent(context,AddressActivity.class);
        intent.putExtra("isSelect",isSelect);
        context.startActivityForResult(intent,1);
    }



    @Override
    protected void initView() {
        ButterKnife.bind(this);
        addBt.setOnClickListener(this);
        // Defaults to false, so a start without the extra opens browse mode, where taps go to
        // ScoreConvertActivity.
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        addressAdapter = new AddressAdapter(this, isSelect);
        address_lv.setAdapter(addressAdapter);
    }

    @Override
    protected void initData() {
        showLoadingPage();
        mTitleView.setTitleText("收货地址");

        addressServer = new AddressServer();
        addressServer.getAddress(new Callback<List<AddressEntity>>() {
            @Override
            public void onSuccess(List<AddressEntity> response) {

                // A null or empty reply shows the empty page with an icon and message, and returns
                // before list or adapter are touched.
                if(response == null || response.isEmpty()){
                    showEmptyPage();
                    showEmptyPage(getResources().getDrawable(R.drawable.ic_empty),"","暂无收货地址");
                    return;
                }

                showContentPage();
                // Clearing before addAll keeps list equal to the latest response instead of
                // growing with each onResume refetch.
                list.clear();
                list.addAll(response);
                addressAdapter.addHeadData(response);
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                showToast(errorText);

                // The retry click reruns the whole of initData, which also creates a new server
                // and sets the item listener again.
                showErrorPage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });

            }
        });


        // Registered on every initData call; setOnItemClickListener replaces the listener set by
        // the previous call.
        address_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (isSelect) {
                    // Hands the tapped address back to the screen that asked for it.
                    final Intent intent = new Intent();
                    intent.putExtra("data", addressAdapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    final Intent intent = new Intent(AddressActivity.this, ScoreConvertActivity.class);
                    intent.putExtra("addressEntity", list.get(position));
                    startActivity(intent);
                }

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

        // Only the add button is routed here. After AddAdressActivity closes, onResume reloads the
        // list.
        switch (v.getId()) {
            case R.id.add_address_bt:
                //添加地址按钮
                AddAdressActivity.startThisActiivty(this);
                break;
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the screen becomes visible, including right after creation and
        // after an address was added.
        initData();
    }

    //关闭请求
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because addressServer is only created in initData. Pending requests are
        // cancelled so their callbacks do not reach views after unbind.
        if (addressServer != null) {
            addressServer.cancelAllRequest();
        }
        ButterKnife.unbind(this);
    }
}
