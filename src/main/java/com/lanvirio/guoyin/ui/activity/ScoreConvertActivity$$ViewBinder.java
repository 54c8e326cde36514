/*
 * Looks up six required views by id in the source, casts each to its field type and stores it on
 * the target activity. It also wires the address row and convert button to the target's onClick
 * through debounced listeners. unbind clears the same six fields, so the views must not be used
 * through those fields after it runs.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;

public class ScoreConvertActivity$$ViewBinder<T extends ScoreConvertActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting this description when the id is absent from the
    // layout, so every listed id must exist in activity_score_convert.
    view = finder.findRequiredView(source, R.id.tv_score_name, "field 'tvScoreName'");
    target.tvScoreName = finder.castView(view, R.id.tv_score_name, "field 'tvScoreName'");
    view = finder.findRequiredView(source, R.id.tv_need_score, "field 'tvNeedScore'");
    target.tvNeedScore = finder.castView(view, R.id.tv_need_score, "field 'tvNeedScore'");
    view = finder.findRequiredView(source, R.id.rl_select_address, "field 'rlSelectAddress' and method 'onClick'");
    target.rlSelectAddress = finder.castView(view, R.id.rl_select_address, "field 'rlSelectAddress'");
    // Debouncing drops a second click that arrives before the first has been handled, so a quick
    // double tap reaches target.onClick once; this matters for the convert button, which starts a
    // network request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_convert, "field 'btConvert' and method 'onClick'");
    target.btConvert = finder.castView(view, R.id.bt_convert, "field 'btConvert'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.progressLayout, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
  }

  @Override public void unbind(T target) {
    target.tvScoreName = null;
    target.tvNeedScore = null;
    target.rlSelectAddress = null;
    target.btConvert = null;
    target.progressLayout = null;
    target.tvAddress = null;
  }
}
