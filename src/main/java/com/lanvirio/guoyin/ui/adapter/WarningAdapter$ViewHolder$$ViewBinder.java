/*
 * Wires the value, time and warned-flag views of a warning row into a WarningAdapter.ViewHolder,
 * and unbind clears them.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class WarningAdapter$ViewHolder$$ViewBinder<T extends WarningAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view must exist under source; findRequiredView throws with the quoted field text if an id
   * is missing, and castView fits it to the field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_value, "field 'tvValue'");
    target.tvValue = finder.castView(view, R.id.tv_value, "field 'tvValue'");
    view = finder.findRequiredView(source, R.id.tv_datetime, "field 'tvDatetime'");
    target.tvDatetime = finder.castView(view, R.id.tv_datetime, "field 'tvDatetime'");
    view = finder.findRequiredView(source, R.id.tv_warned, "field 'tvWarned'");
    target.tvWarned = finder.castView(view, R.id.tv_warned, "field 'tvWarned'");
  }

  @Override public void unbind(T target) {
    target.tvValue = null;
    target.tvDatetime = null;
    target.tvWarned = null;
  }
}
