/*
 * Connects MyCenterActivity's annotated fields and click handler to the inflated views. bind looks
 * up each id in source, casts the view to the field's type and stores it on target. The ten
 * clickable ids also get a DebouncingOnClickListener that forwards to target.onClick, which picks
 * the action by view id. unbind clears the fields again.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvirio.guoyin.R;

/**
 * T is bounded by MyCenterActivity, so the package-visible fields and onClick can be reached on
 * target without casts.
 */
public class MyCenterActivity$$ViewBinder<T extends MyCenterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a missing id makes binding fail with the quoted field
   * and method names in the message instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_clean, "field 'rlClean' and method 'onClick'");
    target.rlClean = finder.castView(view, R.id.rl_clean, "field 'rlClean'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the
    // previous one, so a quick double tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tvFileSize, tvName and tvSign are display-only, so no listener is attached to them.
    view = finder.findRequiredView(source, R.id.tv_fileSize, "field 'tvFileSize'");
    target.tvFileSize = finder.castView(view, R.id.tv_fileSize, "field 'tvFileSize'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    // Each listener passes the clicked view itself, so onClick tells the rows apart by its getId.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    view = finder.findRequiredView(source, R.id.rl_attention, "field 'rlAttention' and method 'onClick'");
    target.rlAttention = finder.castView(view, R.id.rl_attention, "field 'rlAttention'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_live, "field 'rlLive' and method 'onClick'");
    target.rlLive = finder.castView(view, R.id.rl_live, "field 'rlLive'");
    // rl_live is wired even when initData has hidden the row; a GONE view simply receives no taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_article, "field 'rlArticle' and method 'onClick'");
    target.rlArticle = finder.castView(view, R.id.rl_article, "field 'rlArticle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_integral, "field 'rlIntegral' and method 'onClick'");
    target.rlIntegral = finder.castView(view, R.id.rl_integral, "field 'rlIntegral'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_address, "field 'rlAddress' and method 'onClick'");
    target.rlAddress = finder.castView(view, R.id.rl_address, "field 'rlAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_safe, "field 'rlSafe' and method 'onClick'");
    target.rlSafe = finder.castView(view, R.id.rl_safe, "field 'rlSafe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_about, "field 'rlAbout' and method 'onClick'");
    target.rlAbout = finder.castView(view, R.id.rl_about, "field 'rlAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last binding, so every view that initData and onResume use is in place once bind
    // returns.
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
    target.btnLogout = finder.castView(view, R.id.btn_logout, "field 'btnLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are set to null; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.rlClean = null;
    target.tvFileSize = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvSign = null;
    target.rlAttention = null;
    target.rlLive = null;
    target.rlArticle = null;
    target.rlIntegral = null;
    target.rlAddress = null;
    target.rlSafe = null;
    target.rlAbout = null;
    target.btnLogout = null;
  }
}
