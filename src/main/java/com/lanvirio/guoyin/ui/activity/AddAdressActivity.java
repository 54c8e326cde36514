/*
 * Collects a new delivery address and submits it through AddAddressServer. Text watchers copy the
 * four edit fields into plain strings on every edit, a SelectCityDialog supplies province, city
 * and district, and the checkbox sets the default flag. Pressing add checks the required values in
 * a fixed order and stops at the first empty one with a toast. Otherwise it posts a map of the
 * fields behind a progress dialog and closes the screen on success.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AddAddressServer;
import com.lanvirio.guoyin.ui.view.SelectCityDialog;

import java.util.HashMap;

public class AddAdressActivity extends BaseActivity implements TextWatcher {
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_phone_number)
    EditText etPhoneNumber;
    @Bind(R.id.et_postcode)
    EditText etPostcode;

    @Bind(R.id.et_particular)
    EditText etParticular;

    @Bind(R.id.checkBox)
    CheckBox checkBox;

    @Bind(R.id.bt_add)
    Button btAdd;
    @Bind(R.id.address_tv)
    TextView addressTv;

    @Bind(R.id.rl_address)
    RelativeLayout rlAddress;
    /**
     * These mirror the edit fields and are refreshed by afterTextChanged. They stay null until
     * some field is first edited, and TextUtils.isEmpty treats null as empty.
     */
    private String name;
    private String phone;
    private String postcode;
    private String particularAddress;
    private String city;

    private AddAddressServer addAddressServer;
    private SelectCityDialog mSelectSiteDialog;
    /**
     * All three are assigned together by the city dialog's callback, so once mCity passes the
     * check, mPro and mCounty come from the same pick.
     */
    private String mCity;
    private String mPro;
    private String mCounty;
    /**
     * Holds "1" or "0" only after the checkbox changes for the first time.
     */
    private String isDefault = "";
    /**
     * The map is reused across submissions, but each submit overwrites all eight keys, so no value
     * from an earlier attempt carries over.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
    }

    public static void startThisActiivty(Context context) {
        Intent intent = new Intent(context, AddAdressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Starts unselected. The listener registered in initData then keeps the selected state
        // equal to the checked state.
        checkBox.setSelected(false);
        // All four fields share this activity as their watcher, and any edit re-reads every field
        // in afterTextChanged.
        etName.addTextChangedListener(this);
        etPhoneNumber.addTextChangedListener(this);
        etPostcode.addTextChangedListener(this);
        etParticular.addTextChangedListener(this);
        // Both clicks land in this activity's onClick, which tells them apart by view id.
        btAdd.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTitleView.setTitleText("添加收货地址");
        addAddressServer = new AddAddressServer();

        // Registered in initData, so isDefault stays empty until the user toggles the box.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.setSelected(true);
                    isDefault = "1";
                } else {
                    buttonView.setSelected(false);
                    isDefault = "0";
                }
            }
        });
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_add) {
            StringBuffer stringBuffer = new StringBuffer();
            // Checks run in the order name, phone, city, detail, postcode. For example, with name
            // and phone filled but no city picked, only the city message appears and nothing is
            // sent.
            if (TextUtils.isEmpty(name)) {
                stringBuffer.append("姓名不能为空");
                showToast(stringBuffer.toString());
                return;
            } else if (TextUtils.isEmpty(phone)) {
                stringBuffer.append("手机号码不能为空");
                showToast(stringBuffer.toString());
                return;
            } else if (TextUtils.isEmpty(mCity)) {
                stringBuffer.append("城市不能为空");
                showToast(stringBuffer.toString());
                return;
            } else if (TextUtils.isEmpty(particularAddress)) {
                stringBuffer.append("详细地址不能为空");
                showToast(stringBuffer.toString());
                return;
            } else if (TextUtils.isEmpty(postcode)) {
                stringBuffer.append("邮编不能为空");
                showToast(stringBuffer.toString());
                return;

            }
            if (TextUtils.isEmpty(stringBuffer)) {

                map.put("deliveryPerson", name);
                map.put("deliveryPersonPhone", phone);
                map.put("postCode", postcode);
                map.put("province", mPro);
                map.put("city", mCity);
                map.put("district", mCounty);
                map.put("detailDelivery", particularAddress);
                // An untouched checkbox leaves isDefault empty, which is sent as "0".
                map.put("isDefault", isDefault.equals("1") ? "1" : "0");
                showProgressDialog("添加地址中");
                addAddressServer.addAddressList(map, new Callback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // A successful add closes the form with finish and passes no result back
                        // to the caller.
                        showToast("添加地址成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        // The form stays open with the add button enabled, so the user can try
                        // again.
                        showToast("添加失败");
                        hideProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }

                });
            }

        }
        if (v.getId() == R.id.rl_address) {
            selectSite();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reading all four fields on each edit means that, whichever field changed, every cached
        // string matches its field once the callback returns.
        name = etName.getText().toString();
        phone = etPhoneNumber.getText().toString();
        postcode = etPostcode.getText().toString();
        particularAddress = etParticular.getText().toString();
    }

    @Override
    public void onCancelRequest() {
        super.onCancelRequest();
        if (addAddressServer != null) {
            addAddressServer.cancelAllRequest();
        }
        ButterKnife.unbind(this);
    }

    private void selectSite() {

        // A new dialog is made on every tap of the address row. The stored area changes only when
        // its change callback fires.
        mSelectSiteDialog = new SelectCityDialog(this);
        mSelectSiteDialog.show();

        mSelectSiteDialog.setOnAreaChangeListener(new SelectCityDialog.OnAreaChangeListener() {
            @Override
            public void onAreaChange(String pro, String city, String county) {
                // The label shows province, city and county joined with no separator.
                addressTv.setText(pro + city + county);
                mPro = pro;
                mCity = city;
                mCounty = county;
            }
        });
    }

}
