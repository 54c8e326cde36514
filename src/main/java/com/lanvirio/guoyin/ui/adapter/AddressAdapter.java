/*
 * Fills each address row with the receiver's name, phone and full address, marks the default
 * address, and wires the edit, delete and optional pick-and-return actions. Deletion goes through
 * AddAddressServer and, on success, removes the item from the adapter's data list and redraws.
 * Progress and toasts are shown on the owning AddressActivity. When the adapter is built in select
 * mode, tapping a row hands the address back to the calling screen as the activity result and
 * closes the activity.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.TAdapter;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AddAddressServer;
import com.lanvirio.guoyin.ui.activity.AddressActivity;
import com.lanvirio.guoyin.ui.activity.UpdateAddressActivity;
import com.lanvirio.guoyin.ui.entity.AddressEntity;

/**
 * 编辑地址
 */
public class AddressAdapter extends TAdapter<AddressEntity, AddressAdapter.ViewHolder> {

    /**
     * The owning screen, used to start other activities, show dialogs and toasts, and set the
     * result in select mode.
     */
    private AddressActivity context;
    private AddAddressServer addAddressServer;
    /* true 时点击条目把所选地址返回给上一个页面 */
    private boolean isSelect = false;

    public AddressAdapter(AddressActivity context) {
        super(context);
        this.context = context;
        addAddressServer = new AddAddressServer();
    }

    /**
     * Select-mode constructor; with isSelect false it behaves like the one-argument constructor.
     */
    public AddressAdapter(AddressActivity context, boolean isSelect) {
        super(context);
        this.context = context;
        this.isSelect = isSelect;
        addAddressServer = new AddAddressServer();
    }

    public AddressAdapter getAdapter() {
        return this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_edit_address;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position, final AddressEntity addressEntity) {

        viewHolder.nameTv.setText(addressEntity.getDeliveryPerson());
        viewHolder.phoneNumberTv.setText(addressEntity.getDeliveryPersonPhone());
        // The parts are joined with no separator, so province "A", city "B", district "C" and
        // detail "D" show as "ABCD".
        viewHolder.addressTv.setText(addressEntity.getProvince() + addressEntity.getCity() + addressEntity.getDistrict() + addressEntity.getDetailDelivery());

        Log.i("tag", addressEntity.getIsDefault() + position);
        // The guide button is disabled, so it only shows the default state through its selected
        // flag.
        viewHolder.btGuide.setEnabled(false);

        viewHolder.btGuide.setSelected(addressEntity.getIsDefault().equals("true"));
        // Only the exact string "true" counts as default. Any other value shows 设为默认 (set as
        // default) with an unselected label, while "true" shows 默认地址 (default address) as
        // selected.
        if (!addressEntity.getIsDefault().equals("true")) {
            viewHolder.tvAddress.setText("设为默认");
            viewHolder.tvAddress.setSelected(false);
        } else {
            viewHolder.tvAddress.setText("默认地址");
            viewHolder.tvAddress.setSelected(true);
        }

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAddressActivity.startThisActivity(context, addressEntity);
            }
        });
        viewHolder.delectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opened here is closed both in onFailure and in onFinish.
                context.showProgressDialog("删除收货地址中");
                //执行删除接口
                addAddressServer.delectAddress(addressEntity.getDeliveryId(), new Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Removes the captured entity object rather than an index, so rows that
                        // shifted while the request was running do not change which item goes.
                        getData().remove(addressEntity);
                        //删除成功之后刷新列表
                        notifyDataSetChanged();
                        context.showToast("删除成功");
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        context.showToast("删除失败");
                        context.hideProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        context.hideProgressDialog();
                    }
                });

            }
        });

        // Only in select mode. AddressEntity must be Serializable or Parcelable for putExtra to
        // accept it; it travels under the key "data" with RESULT_OK before the screen finishes.
        if (isSelect) {
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("data", addressEntity);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            });
        }


    }


    class ViewHolder extends BaseHolder {
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.phone_number_tv)
        TextView phoneNumberTv;
        @Bind(R.id.address_tv)
        TextView addressTv;
        @Bind(R.id.edit_button)
        Button editButton;
        @Bind(R.id.delect_button)
        Button delectButton;
        @Bind(R.id.tv_address)
        TextView tvAddress;
        @Bind(R.id.bt_guide)
        Button btGuide;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

    }
}
