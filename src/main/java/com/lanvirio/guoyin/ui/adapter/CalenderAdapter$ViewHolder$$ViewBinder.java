/*
 * Connects each field of a CalenderAdapter row holder to its view in the item layout through
 * ButterKnife, and clears those fields on unbind.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class CalenderAdapter$ViewHolder$$ViewBinder<T extends CalenderAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * All seven ids are required. Each view found is cast to the field's declared type, so a layout
   * missing an id or using another widget type fails here with the quoted field name rather than
   * leaving a null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_important, "field 'tvImportant'");
    target.tvImportant = finder.castView(view, R.id.tv_important, "field 'tvImportant'");
    view = finder.findRequiredView(source, R.id.iv_flag, "field 'ivFlag'");
    target.ivFlag = finder.castView(view, R.id.iv_flag, "field 'ivFlag'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_FormerValue, "field 'tvFormerValue'");
    target.tvFormerValue = finder.castView(view, R.id.tv_FormerValue, "field 'tvFormerValue'");
    view = finder.findRequiredView(source, R.id.tv_PredicatedValue, "field 'tvPredicatedValue'");
    target.tvPredicatedValue = finder.castView(view, R.id.tv_PredicatedValue, "field 'tvPredicatedValue'");
    view = finder.findRequiredView(source, R.id.tv_ActualValue, "field 'tvActualValue'");
    target.tvActualValue = finder.castView(view, R.id.tv_ActualValue, "field 'tvActualValue'");
  }

  /**
   * Releases all seven view references so the holder no longer keeps the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tvDate = null;
    target.tvImportant = null;
    target.ivFlag = null;
    target.tvContent = null;
    target.tvFormerValue = null;
    target.tvPredicatedValue = null;
    target.tvActualValue = null;
  }
}
