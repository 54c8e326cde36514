/*
 * Connects UpdateAddressActivity's eight annotated view fields to their layout ids. bind looks up
 * each id in the source as a required view, casts it to the field's type and assigns it to the
 * target, so a missing id or a wrong widget type fails right at binding, with the field name in
 * the message. unbind sets the same fields back to null so the activity no longer holds its views.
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

public class UpdateAddressActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.UpdateAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines finds the view by id and then casts it to the declared field type; the
    // text passed names the field for error messages.
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_particular, "field 'etParticular'");
    target.etParticular = finder.castView(view, R.id.et_particular, "field 'etParticular'");
    view = finder.findRequiredView(source, R.id.et_postcode, "field 'etPostcode'");
    target.etPostcode = finder.castView(view, R.id.et_postcode, "field 'etPostcode'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.bt_update, "field 'btUpdate'");
    target.btUpdate = finder.castView(view, R.id.bt_update, "field 'btUpdate'");
    view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.address_tv, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.rl_address, "field 'rlAddress'");
    target.rlAddress = finder.castView(view, R.id.rl_address, "field 'rlAddress'");
  }

  /**
   * Clears exactly the fields that bind set, so the views are no longer referenced from the
   * target.
   */
  @Override public void unbind(T target) {
    target.etName = null;
    target.etPhoneNumber = null;
    target.etParticular = null;
    target.etPostcode = null;
    target.checkBox = null;
    target.btUpdate = null;
    target.addressTv = null;
    target.rlAddress = null;
  }
}
