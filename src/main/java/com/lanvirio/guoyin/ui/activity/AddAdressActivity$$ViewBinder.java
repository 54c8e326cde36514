/*
 * Binds the address form's eight views into AddAdressActivity's fields by id and cast: four text
 * fields, the default checkbox, the add button, the address label and the row that opens the city
 * picker. unbind sets all eight back to null. Every lookup is required, so the layout must contain
 * each id, or binding fails with that field's name in the message.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class AddAdressActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.AddAdressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are resolved in the order listed, so the first missing id stops the bind and leaves the
   * later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_postcode, "field 'etPostcode'");
    target.etPostcode = finder.castView(view, R.id.et_postcode, "field 'etPostcode'");
    view = finder.findRequiredView(source, R.id.et_particular, "field 'etParticular'");
    target.etParticular = finder.castView(view, R.id.et_particular, "field 'etParticular'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.bt_add, "field 'btAdd'");
    target.btAdd = finder.castView(view, R.id.bt_add, "field 'btAdd'");
    view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.address_tv, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.rl_address, "field 'rlAddress'");
    target.rlAddress = finder.castView(view, R.id.rl_address, "field 'rlAddress'");
  }

  /**
   * After this, every bound field is null until bind runs again, so any code touching them in
   * between hits a null reference.
   */
  @Override public void unbind(T target) {
    target.etName = null;
    target.etPhoneNumber = null;
    target.etPostcode = null;
    target.etParticular = null;
    target.checkBox = null;
    target.btAdd = null;
    target.addressTv = null;
    target.rlAddress = null;
  }
}
