/*
 * Binds the tab bar of MainActivity to its llTab field by layout id and clears that field again on
 * unbind; a missing or wrongly typed view makes bind fail with the field's description.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'llTab'");
    target.llTab = finder.castView(view, R.id.ll_tab, "field 'llTab'");
  }

  @Override
  public void unbind(T target) {
    target.llTab = null;
  }
}
