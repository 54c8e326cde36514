/*
 * Binds NewsDetailActivity's WebView and ProgressLayout by id with required lookups, and unbind
 * sets both fields back to null.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;

public class NewsDetailActivity$$ViewBinder<T extends NewsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails binding immediately, with the field name in the message.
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
