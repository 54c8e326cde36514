/*
 * Looks up the list, the add button and the progress layout of AddressActivity by id and stores
 * them in its annotated fields. Each lookup is required, so bind fails at once if the layout lacks
 * one of the ids.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;

public class AddressActivity$$ViewBinder<T extends AddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shouhuo_address_lv, "field 'address_lv'");
    target.address_lv = finder.castView(view, R.id.shouhuo_address_lv, "field 'address_lv'");
    view = finder.findRequiredView(source, R.id.add_address_bt, "field 'addBt'");
    target.addBt = finder.castView(view, R.id.add_address_bt, "field 'addBt'");
    view = finder.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.progressLayout, "field 'progressLayout'");
  }

  /**
   * Nulls the same three fields that bind filled, so the activity no longer holds its views after
   * unbind.
   */
  @Override public void unbind(T target) {
    target.address_lv = null;
    target.addBt = null;
    target.progressLayout = null;
  }
}
