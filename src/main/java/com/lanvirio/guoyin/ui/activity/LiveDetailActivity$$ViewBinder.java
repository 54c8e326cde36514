/*
 * Binds LiveDetailActivity's view fields: bind looks up each required view by id in the source,
 * casts it to the field's type and stores it on the target, and gives the send, attention and
 * change-topic views a debouncing listener that forwards to the activity's onClick. unbind clears
 * every field again, so after it no view references remain on the activity. bind must run before
 * any field is read, which the activity does through ButterKnife.bind at the start of initView.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.view.ResizeLinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveDetailActivity$$ViewBinder<T extends LiveDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView takes a text naming the field, and the method when a click is wired, for
    // use in the error raised if the id is absent.
    view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg'");
    target.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    view = finder.findRequiredView(source, R.id.tv_topic, "field 'tvTopic'");
    target.tvTopic = finder.castView(view, R.id.tv_topic, "field 'tvTopic'");
    view = finder.findRequiredView(source, R.id.btn_attention, "field 'btnAttention' and method 'onClick'");
    target.btnAttention = finder.castView(view, R.id.btn_attention, "field 'btnAttention'");
    // All three clickable views forward to the same onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = finder.castView(view, R.id.btn_send, "field 'btnSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_root, "field 'llRoot'");
    target.llRoot = finder.castView(view, R.id.ll_root, "field 'llRoot'");
    view = finder.findRequiredView(source, R.id.tv_connect, "field 'tvConnect'");
    target.tvConnect = finder.castView(view, R.id.tv_connect, "field 'tvConnect'");
    view = finder.findRequiredView(source, R.id.tv_change_topic, "field 'tvChangeTopic' and method 'onClick'");
    target.tvChangeTopic = finder.castView(view, R.id.tv_change_topic, "field 'tvChangeTopic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
    target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
  }

  /**
   * Only fields are nulled here; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.ivImg = null;
    target.tvName = null;
    target.tvSign = null;
    target.tvTopic = null;
    target.btnAttention = null;
    target.listView = null;
    target.etContent = null;
    target.btnSend = null;
    target.llRoot = null;
    target.tvConnect = null;
    target.tvChangeTopic = null;
    target.rlContent = null;
  }
}
