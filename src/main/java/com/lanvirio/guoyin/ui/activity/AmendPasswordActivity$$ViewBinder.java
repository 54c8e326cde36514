/*
 * Binds the six password-change views of AmendPasswordActivity by id. Click listeners on the
 * auth-code and confirm buttons forward to the activity's onClick. These listeners are
 * DebouncingOnClickListener instances, which ignore repeat clicks that arrive in quick succession,
 * so a fast double tap does not send two requests. unbind nulls the same six fields that bind set.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvirio.guoyin.R;

public class AmendPasswordActivity$$ViewBinder<T extends AmendPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so if the id is missing the error also
    // says that the click handler cannot be attached.
    view = finder.findRequiredView(source, R.id.bt_forget_authcode, "field 'btForgetAuthcode' and method 'onClick'");
    target.btForgetAuthcode = finder.castView(view, R.id.bt_forget_authcode, "field 'btForgetAuthcode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Hands the click to the activity's switch, which tells the two buttons apart by view
          // id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_forget_authcode, "field 'etForgetAuthcode'");
    target.etForgetAuthcode = finder.castView(view, R.id.et_forget_authcode, "field 'etForgetAuthcode'");
    view = finder.findRequiredView(source, R.id.et_old_passwoed, "field 'etOldPasswoed'");
    target.etOldPasswoed = finder.castView(view, R.id.et_old_passwoed, "field 'etOldPasswoed'");
    view = finder.findRequiredView(source, R.id.et_new_passwoed, "field 'etNewPasswoed'");
    target.etNewPasswoed = finder.castView(view, R.id.et_new_passwoed, "field 'etNewPasswoed'");
    view = finder.findRequiredView(source, R.id.et_affiem_password, "field 'etAffiemPassword'");
    target.etAffiemPassword = finder.castView(view, R.id.et_affiem_password, "field 'etAffiemPassword'");
    view = finder.findRequiredView(source, R.id.bt_affirm, "field 'btAffirm' and method 'onClick'");
    target.btAffirm = finder.castView(view, R.id.bt_affirm, "field 'btAffirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.btForgetAuthcode = null;
    target.etForgetAuthcode = null;
    target.etOldPasswoed = null;
    target.etNewPasswoed = null;
    target.etAffiemPassword = null;
    target.btAffirm = null;
  }
}
