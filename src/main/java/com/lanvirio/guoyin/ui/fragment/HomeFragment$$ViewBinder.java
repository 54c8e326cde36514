/*
 * Connects the home layout's views to the matching HomeFragment fields. bind looks up each view by
 * resource id in the source and casts it to the field's type. It also attaches click listeners to
 * the two tab rows, and those listeners forward each tap to target.onClick. unbind sets every
 * field that bind assigned back to null, so the fragment no longer holds the destroyed view tree.
 * bind must run before any of these fields are used, and unbind after the view is gone;
 * HomeFragment calls them from onCreateView and onDestroyView.
 */
package com.lanvirio.guoyin.ui.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.lib.view.SimpleProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.view.HomeScrollView;

public class HomeFragment$$ViewBinder<T extends com.lanvirio.guoyin.ui.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent from the layout, and
    // the quoted description names the field in that error.
    view = finder.findRequiredView(source, R.id.ll_dot_grop, "field 'llDotGrop'");
    target.llDotGrop = finder.castView(view, R.id.ll_dot_grop, "field 'llDotGrop'");
    view = finder.findRequiredView(source, R.id.tv_calender, "field 'tvCalender'");
    target.tvCalender = finder.castView(view, R.id.tv_calender, "field 'tvCalender'");
    view = finder.findRequiredView(source, R.id.view_calender, "field 'viewCalender'");
    // viewCalender is declared as a plain View, so the found view is assigned without a cast.
    target.viewCalender = view;
    view = finder.findRequiredView(source, R.id.rl_calender, "field 'rlCalender' and method 'onClick'");
    target.rlCalender = finder.castView(view, R.id.rl_calender, "field 'rlCalender'");
    // The debouncing listener drops repeated taps that arrive in quick succession, so a double tap
    // does not switch tabs twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_news, "field 'tvNews'");
    target.tvNews = finder.castView(view, R.id.tv_news, "field 'tvNews'");
    view = finder.findRequiredView(source, R.id.view_news, "field 'viewNews'");
    target.viewNews = view;
    // The same onClick handles both rows and tells them apart by view id.
    view = finder.findRequiredView(source, R.id.rl_news, "field 'rlNews' and method 'onClick'");
    target.rlNews = finder.castView(view, R.id.rl_news, "field 'rlNews'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_content, "field 'flContent'");
    target.flContent = finder.castView(view, R.id.fl_content, "field 'flContent'");
    view = finder.findRequiredView(source, R.id.simpleProgressLayout, "field 'simpleProgressLayout'");
    target.simpleProgressLayout = finder.castView(view, R.id.simpleProgressLayout, "field 'simpleProgressLayout'");
    // The field keeps its spelling errror_server, which must match the fragment's declaration.
    view = finder.findRequiredView(source, R.id.error_server, "field 'errror_server'");
    target.errror_server = finder.castView(view, R.id.error_server, "field 'errror_server'");
    view = finder.findRequiredView(source, R.id.vp_banner, "field 'vpBanner'");
    target.vpBanner = finder.castView(view, R.id.vp_banner, "field 'vpBanner'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here, which lets the handler's null check on vpBanner
    // detect a destroyed view.
    target.llDotGrop = null;
    target.tvCalender = null;
    target.viewCalender = null;
    target.rlCalender = null;
    target.tvNews = null;
    target.viewNews = null;
    target.rlNews = null;
    target.flContent = null;
    target.simpleProgressLayout = null;
    target.errror_server = null;
    target.vpBanner = null;
    target.recyclerView = null;
    target.llContent = null;
    target.scrollView = null;
  }
}
