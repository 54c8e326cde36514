/*
 * Connects WarningListActivity's list and progress layout fields to their layout ids, failing at
 * bind time if either view is missing or of the wrong type, and clears both fields in unbind.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;

public class WarningListActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.WarningListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.progressLayout, "field 'progressLayout'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.progressLayout = null;
  }
}
