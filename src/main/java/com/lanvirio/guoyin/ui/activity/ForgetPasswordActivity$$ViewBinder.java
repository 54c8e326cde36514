/*
 * Binds ForgetPasswordActivity's six @Bind fields to their layout views by id and routes clicks on
 * the two buttons to the activity's onClick. findRequiredView throws when a view is missing, and
 * each description string names the field and method for that error message. Clicks go through
 * DebouncingOnClickListener, which suppresses repeated clicks within the same frame.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;

import com.lanvirio.guoyin.R;

public class ForgetPasswordActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.ForgetPasswordActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_forget_authcode, "field 'btForgetAuthcode' and method 'onClick'");
    target.btForgetAuthcode = finder.castView(view, R.id.bt_forget_authcode, "field 'btForgetAuthcode'");
    // Both buttons share the activity's onClick, which tells them apart by view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.forget_phoneNumber, "field 'forgetPhoneNumber'");
    target.forgetPhoneNumber = finder.castView(view, R.id.forget_phoneNumber, "field 'forgetPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_forget_authcode, "field 'etForgetAuthcode'");
    target.etForgetAuthcode = finder.castView(view, R.id.et_forget_authcode, "field 'etForgetAuthcode'");
    view = finder.findRequiredView(source, R.id.et_new_passwoed, "field 'etNewPasswoed'");
    target.etNewPasswoed = finder.castView(view, R.id.et_new_passwoed, "field 'etNewPasswoed'");
    view = finder.findRequiredView(source, R.id.et_affiem_password, "field 'etAffiemPassword'");
    target.etAffiemPassword = finder.castView(view, R.id.et_affiem_password, "field 'etAffiemPassword'");
    view = finder.findRequiredView(source, R.id.bt_affirm, "field 'btAffirm' and method 'onClick'");
    target.btAffirm = finder.castView(view, R.id.bt_affirm, "field 'btAffirm'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Sets each of the same six fields back to null so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.btForgetAuthcode = null;
    target.forgetPhoneNumber = null;
    target.etForgetAuthcode = null;
    target.etNewPasswoed = null;
    target.etAffiemPassword = null;
    target.btAffirm = null;
  }
}
