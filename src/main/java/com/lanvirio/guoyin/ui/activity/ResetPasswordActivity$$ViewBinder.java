/*
 * Assigns ResetPasswordActivity's five password-reset views from the layout and releases them
 * again. bind finds each id through the Finder, which fails with the quoted field description when
 * a view is missing, and casts the view to the field's type. unbind nulls all five fields so the
 * views are not held after teardown.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class ResetPasswordActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forget_phoneNumber, "field 'forgetPhoneNumber'");
    target.forgetPhoneNumber = finder.castView(view, R.id.forget_phoneNumber, "field 'forgetPhoneNumber'");
    view = finder.findRequiredView(source, R.id.bt_forget_authcode, "field 'btForgetAuthcode'");
    target.btForgetAuthcode = finder.castView(view, R.id.bt_forget_authcode, "field 'btForgetAuthcode'");
    view = finder.findRequiredView(source, R.id.et_new_passwoed, "field 'etNewPasswoed'");
    target.etNewPasswoed = finder.castView(view, R.id.et_new_passwoed, "field 'etNewPasswoed'");
    view = finder.findRequiredView(source, R.id.et_affiem_password, "field 'etAffiemPassword'");
    target.etAffiemPassword = finder.castView(view, R.id.et_affiem_password, "field 'etAffiemPassword'");
    view = finder.findRequiredView(source, R.id.bt_affirm, "field 'btAffirm'");
    target.btAffirm = finder.castView(view, R.id.bt_affirm, "field 'btAffirm'");
  }

  /**
   * After this the activity's view fields are null, so no listener should touch them.
   */
  @Override public void unbind(T target) {
    target.forgetPhoneNumber = null;
    target.btForgetAuthcode = null;
    target.etNewPasswoed = null;
    target.etAffiemPassword = null;
    target.btAffirm = null;
  }
}
