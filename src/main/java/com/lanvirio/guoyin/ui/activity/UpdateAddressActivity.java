/*
 * Edits an existing delivery address passed in as a parcelable extra: the form is prefilled from
 * it, one shared text watcher copies the four edit boxes into string fields, and a region dialog
 * fills the province, city and district fields. On the update button every field left empty falls
 * back to the entity's stored value, and the merged map is sent through AddAddressServer. The
 * screen finishes once the update succeeds and stays open after a failure. The update button
 * starts disabled and is enabled only in initData, when a captured string or region field is
 * already non-empty at that point.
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
import com.lanvirio.guoyin.ui.entity.AddressEntity;
import com.lanvirio.guoyin.ui.view.SelectCityDialog;

import java.util.HashMap;

/**
 * 修改地址界面
 */
public class UpdateAddressActivity extends BaseActivity implements TextWatcher{

    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_phone_number)
    EditText etPhoneNumber;
    @Bind(R.id.et_particular)
    EditText etParticular;
    @Bind(R.id.et_postcode)
    EditText etPostcode;
    @Bind(R.id.checkBox)
    CheckBox checkBox;
    @Bind(R.id.bt_update)
    Button btUpdate;
    @Bind(R.id.address_tv)
    TextView addressTv;
    @Bind(R.id.rl_address)
    RelativeLayout rlAddress;
    /**
     * Address being edited, read from the "data" extra; its values fill any request field the user
     * left empty.
     */
    private AddressEntity data;

    /**
     * These four strings hold the latest text of the edit boxes, refreshed together by
     * afterTextChanged; they stay null until a first text change.
     */
    private String name;
    private String phone;
    private String particular_address;
    private String postcode;//邮政编码
    private SelectCityDialog mSelectSiteDialog;
    /**
     * Empty means the checkbox was never toggled, so the entity's own isDefault is sent; the
     * listener sets "1" or "0".
     */
    private String defult_address ="";

    /**
     * Reused across clicks; every key is overwritten on each update, so no stale value survives
     * from an earlier press.
     */
    private HashMap<String,String> map = new HashMap<>();
    private AddAddressServer addAddressServer;

    /**
     * 三级地址
     */
    private String mPro = "";
    /**
     * Empty until a region is picked in the dialog; an empty value makes onClick send the entity's
     * stored province, city or district.
     */
    private String  mCity = "";
    private String mCounty = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_update_address);
    }

    /**
     * The extra key "data" must match the one read in initView, where the entity is taken back
     * with getParcelableExtra.
     */
    public static void startThisActivity(Context context, AddressEntity entity){
        Intent intent = new Intent(context, UpdateAddressActivity.class);
        intent.putExtra("data", entity);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Binding has to come first, because the view fields are null until it runs and the next
        // lines call methods on them.
        ButterKnife.bind(this);
        btUpdate.setEnabled(false);
        // The activity itself handles clicks; onClick tells the button and the region row apart by
        // view id.
        btUpdate.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        // One watcher serves all four boxes, so a change in any of them re-reads all four.
        etName.addTextChangedListener(this);
        etPhoneNumber.addTextChangedListener(this);
        etParticular.addTextChangedListener(this);
        etPostcode.addTextChangedListener(this);
        // initData reads from this entity without a null check, so the screen needs the "data"
        // extra to be present.
        data = getIntent().getParcelableExtra("data");

    }

    @Override
    protected void initData() {
        mTitleView.setTitleText("修改收货地址");
        etPhoneNumber.setText(data.getDeliveryPersonPhone());
        etPostcode.setText(data.getPostCode());
        etName.setText(data.getDeliveryPerson());
        etParticular.setText(data.getDetailDelivery());
        // The three parts are joined without separators, so "A", "B" and "C" display as "ABC".
        addressTv.setText(data.getProvince() + data.getCity() + data.getDistrict());

        // A non-empty captured field or a toggled default flag enables the button; otherwise it
        // keeps the disabled state set in initView.
        if (!TextUtils.isEmpty(name)|| !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(postcode)
                || !TextUtils.isEmpty(particular_address)|| !defult_address.equals("")){
            btUpdate.setEnabled(true);
        }
        if(!TextUtils.isEmpty(mPro) || !TextUtils.isEmpty(mCity) || !TextUtils.isEmpty(mCounty)){
            btUpdate.setEnabled(true);
        }

        // Created here; onCancelRequest checks it for null because it only exists once initData
        // has run.
        addAddressServer = new AddAddressServer();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The selected state mirrors the checked state, and the flag records the
                    // choice as "1" for checked and "0" for unchecked.
                    buttonView.setSelected(true);
                    defult_address = "1";
                } else {
                    buttonView.setSelected(false);
                    defult_address = "0";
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
        if (v.getId() == R.id.bt_update)
            {
                // Each ternary prefers the user's value and falls back to the entity, e.g. an
                // empty postcode box sends data.getPostCode() unchanged.
                map.put("deliveryPerson", name.isEmpty()?data.getDeliveryPerson():name);
                map.put("deliveryPersonPhone", phone.isEmpty()?data.getDeliveryPersonPhone(): phone);
                map.put("postCode", postcode.equals("")?data.getPostCode(): postcode);
                map.put("province", mPro.equals("")?data.getProvince():mPro);
                map.put("city", mCity.equals("")?data.getCity(): mCity);
                map.put("district",mCounty.isEmpty()?data.getDistrict(): mCounty);
                map.put("detailDelivery",particular_address.isEmpty()?data.getDetailDelivery():particular_address);
                map.put("isDefault", defult_address.equals("")?data.getIsDefault():defult_address);
                // The record id always comes from the entity; it is never taken from the form.
                map.put("deliveryId",data.getDeliveryId());

                addAddressServer.updateAddress(map, new Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                       showToast("修改地址成功");
                       finish();
                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        // The form stays open with the button enabled, so the user can try again.
                        showToast("修改失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        // The region row opens the three-level picker.
        if (v.getId() == R.id.rl_address){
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
        // All four boxes are read regardless of which one fired, so the fields always match the
        // whole form.
        name = etName.getText().toString();
        phone = etPhoneNumber.getText().toString();
        postcode = etPostcode.getText().toString();
        particular_address = etParticular.getText().toString();
    }

    @Override
    public void onCancelRequest() {
        super.onCancelRequest();
        // Cancels any pending update request.
        if (addAddressServer != null) {
            addAddressServer.cancelAllRequest();
        }
    }
    /**
     * 三级地址选择框
     */
    private void selectSite(){
        // A new dialog is built on each tap; its listener sets the region label and the three
        // region fields that onClick sends.
        mSelectSiteDialog = new SelectCityDialog(this);
        mSelectSiteDialog.show();
        mSelectSiteDialog.setOnAreaChangeListener(new SelectCityDialog.OnAreaChangeListener() {
            @Override
            public void onAreaChange(String pro, String city, String county) {
                // The label gets the joined text, while the parts are kept separately for the
                // province, city and district keys.
                addressTv.setText(pro + city + county);
                mPro = pro;
                mCity = city;
                mCounty = county;
            }
        });
    }
}
