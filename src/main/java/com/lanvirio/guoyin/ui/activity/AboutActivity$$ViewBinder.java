/*
 * Looks up the web view and the progress layout in the given source by id, casts them and stores
 * them on the AboutActivity's bound fields; unbind clears both fields. Each lookup is required, so
 * a layout lacking either id fails the bind, and the failure message names the field.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;

public class AboutActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.progressLayout, "field 'progressLayout'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.progressLayout = null;
  }
}
