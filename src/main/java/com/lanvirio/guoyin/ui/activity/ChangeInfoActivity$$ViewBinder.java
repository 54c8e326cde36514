/*
 * Binds ChangeInfoActivity's avatar image, avatar row and four edit fields to their views by
 * resource id. bind finds each view in source and casts it into the matching field. unbind sets
 * those six fields back to null.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class ChangeInfoActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.ChangeInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, reporting the quoted field name; castView then
    // converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.rl_head, "field 'rlHead'");
    target.rlHead = finder.castView(view, R.id.rl_head, "field 'rlHead'");
    view = finder.findRequiredView(source, R.id.et_nickname, "field 'etNickname'");
    target.etNickname = finder.castView(view, R.id.et_nickname, "field 'etNickname'");
    view = finder.findRequiredView(source, R.id.et_sex, "field 'etSex'");
    target.etSex = finder.castView(view, R.id.et_sex, "field 'etSex'");
    view = finder.findRequiredView(source, R.id.et_age, "field 'etAge'");
    target.etAge = finder.castView(view, R.id.et_age, "field 'etAge'");
    view = finder.findRequiredView(source, R.id.et_signature, "field 'etSignature'");
    target.etSignature = finder.castView(view, R.id.et_signature, "field 'etSignature'");
  }

  @Override
  public void unbind(T target) {
    // Clears the same six fields that bind set, so adding a field means updating both methods.
    target.ivHead = null;
    target.rlHead = null;
    target.etNickname = null;
    target.etSex = null;
    target.etAge = null;
    target.etSignature = null;
  }
}
