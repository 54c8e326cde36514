/*
 * ButterKnife binder for ChartActivity's fields. It looks up each annotated view id in the source
 * and assigns it to the matching field of the target. On unbind it clears those fields again.
 */
package com.lanvirio.guoyin.ui.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class ChartActivity$$ViewBinder<T extends ChartActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids makes binding fail. The
   * quoted field name is the text that finder uses in its error. castView converts the found view
   * to the field's declared type, such as TextView or TabLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'");
    target.tvPercent = finder.castView(view, R.id.tv_percent, "field 'tvPercent'");
    view = finder.findRequiredView(source, R.id.tv_high, "field 'tvHigh'");
    target.tvHigh = finder.castView(view, R.id.tv_high, "field 'tvHigh'");
    view = finder.findRequiredView(source, R.id.tv_yes_close, "field 'tvYesClose'");
    target.tvYesClose = finder.castView(view, R.id.tv_yes_close, "field 'tvYesClose'");
    view = finder.findRequiredView(source, R.id.tv_low, "field 'tvLow'");
    target.tvLow = finder.castView(view, R.id.tv_low, "field 'tvLow'");
    view = finder.findRequiredView(source, R.id.tv_open, "field 'tvOpen'");
    target.tvOpen = finder.castView(view, R.id.tv_open, "field 'tvOpen'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
    target.flContent = finder.castView(view, R.id.fl_content, "field 'flContent'");
    view = finder.findRequiredView(source, R.id.ll_status, "field 'llStatus'");
    target.llStatus = finder.castView(view, R.id.ll_status, "field 'llStatus'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
  }

  /**
   * Sets every bound field back to null, so any later access to those views throws a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.tvPrice = null;
    target.tvPercent = null;
    target.tvHigh = null;
    target.tvYesClose = null;
    target.tvLow = null;
    target.tvOpen = null;
    target.tabLayout = null;
    target.flContent = null;
    target.llStatus = null;
    target.tvAdd = null;
  }
}
