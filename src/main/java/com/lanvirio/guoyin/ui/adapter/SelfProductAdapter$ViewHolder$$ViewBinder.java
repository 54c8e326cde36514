/*
 * Wires the name, price, percent and edit views of a product row into a
 * SelfProductAdapter.ViewHolder, and unbind nulls them again.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class SelfProductAdapter$ViewHolder$$ViewBinder<T extends SelfProductAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * All four views must exist under source: each is found by id and cast to its field type, and
   * ButterKnife throws naming the field if one is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'");
    target.tvPercent = finder.castView(view, R.id.tv_percent, "field 'tvPercent'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'tvEdit'");
    target.tvEdit = finder.castView(view, R.id.tv_edit, "field 'tvEdit'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvPrice = null;
    target.tvPercent = null;
    target.tvEdit = null;
  }
}
