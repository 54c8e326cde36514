/*
 * Binds GifActivity's image field to R.id.image, throwing if the view is missing, and clears the
 * field again in unbind.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;

import com.lanvirio.guoyin.R;

public class GifActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.GifActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
