/*
 * Wires the nine registration-screen views into RegisterActivity's fields and clears them again.
 * bind looks up each id in source through the ButterKnife Finder, which fails with the quoted
 * field description if a required view is absent, then casts the view to the field's declared
 * type. unbind drops every reference so the views are not held after the screen goes away.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class RegisterActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per ButterKnife.bind call. The description string is used only in the error text
   * when a lookup or cast fails, so it must name the matching field for that error to be readable.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_auth_code, "field 'etAuthCode'");
    target.etAuthCode = finder.castView(view, R.id.et_auth_code, "field 'etAuthCode'");
    view = finder.findRequiredView(source, R.id.et_password_register, "field 'PasswordRegister'");
    target.PasswordRegister = finder.castView(view, R.id.et_password_register, "field 'PasswordRegister'");
    view = finder.findRequiredView(source, R.id.et_affirm_password_register, "field 'affirmPassword'");
    target.affirmPassword = finder.castView(view, R.id.et_affirm_password_register, "field 'affirmPassword'");
    view = finder.findRequiredView(source, R.id.bt_register, "field 'btRegister'");
    target.btRegister = finder.castView(view, R.id.bt_register, "field 'btRegister'");
    view = finder.findRequiredView(source, R.id.auth_code, "field 'authCode'");
    target.authCode = finder.castView(view, R.id.auth_code, "field 'authCode'");
    view = finder.findRequiredView(source, R.id.bt_guide, "field 'btGuide'");
    target.btGuide = finder.castView(view, R.id.bt_guide, "field 'btGuide'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'nickName'");
    target.nickName = finder.castView(view, R.id.et_nickname, "field 'nickName'");
  }

  /**
   * Sets all nine fields to null; code that touches them after this gets a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.etPhoneNumber = null;
    target.etAuthCode = null;
    target.PasswordRegister = null;
    target.affirmPassword = null;
    target.btRegister = null;
    target.authCode = null;
    target.btGuide = null;
    target.ivDelete = null;
    target.nickName = null;
  }
}
