/*
 * Binds the avatar, name, signature and live-button fields of an AttentionAdapter row holder to
 * their views through ButterKnife, and clears them on unbind.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AttentionAdapter$ViewHolder$$ViewBinder<T extends AttentionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required and is cast to its field type, so a missing id or a mismatched widget
   * type fails here, naming the field in the message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg'");
    target.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    view = finder.findRequiredView(source, R.id.btn_live, "field 'btnLive'");
    target.btnLive = finder.castView(view, R.id.btn_live, "field 'btnLive'");
  }

  /**
   * Clears all four view references held by the holder.
   */
  @Override public void unbind(T target) {
    target.ivImg = null;
    target.tvName = null;
    target.tvSign = null;
    target.btnLive = null;
  }
}
