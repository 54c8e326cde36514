/*
 * Binds the six views of the login screen to the matching fields of a LoginActivity and releases
 * them again. bind looks up each view by its layout id in the given source and casts it to the
 * field's type, and the text passed with each lookup names the field in the error raised if a
 * required view is missing or has the wrong type. unbind sets every one of those fields back to
 * null, so the activity no longer holds references to its views.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for each lookup before its cast.
    View view;
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'");
    target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword'");
    target.tvForgetPassword = finder.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'");
    view = finder.findRequiredView(source, R.id.bt_login, "field 'btLogin'");
    target.btLogin = finder.castView(view, R.id.bt_login, "field 'btLogin'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
  }

  @Override
  public void unbind(T target) {
    target.ivDelete = null;
    target.etPhoneNumber = null;
    target.etPassword = null;
    target.tvForgetPassword = null;
    target.btLogin = null;
    target.tvRegister = null;
  }
}
