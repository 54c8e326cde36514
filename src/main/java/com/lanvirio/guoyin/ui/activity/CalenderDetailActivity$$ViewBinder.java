/*
 * Binds the calendar detail screen's eight TextView fields to their views by resource id. bind
 * looks up each view in source, casts it, and stores it in the matching field. unbind sets the
 * same fields back to null, so the target holds no view references after it.
 */
package com.lanvirio.guoyin.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class CalenderDetailActivity$$ViewBinder<T extends com.lanvirio.guoyin.ui.activity.CalenderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name is the text it uses
    // to report which binding broke.
    view = finder.findRequiredView(source, R.id.organization_tv, "field 'organizationTv'");
    // castView converts the found view to the field's type; a view of a different class fails
    // here, reported under the same field name.
    target.organizationTv = finder.castView(view, R.id.organization_tv, "field 'organizationTv'");
    view = finder.findRequiredView(source, R.id.publish_tv, "field 'publishTv'");
    target.publishTv = finder.castView(view, R.id.publish_tv, "field 'publishTv'");
    view = finder.findRequiredView(source, R.id.tj_method_tv, "field 'tjMethodTv'");
    target.tjMethodTv = finder.castView(view, R.id.tj_method_tv, "field 'tjMethodTv'");
    view = finder.findRequiredView(source, R.id.data_influence_tv, "field 'dataInfluenceTv'");
    target.dataInfluenceTv = finder.castView(view, R.id.data_influence_tv, "field 'dataInfluenceTv'");
    view = finder.findRequiredView(source, R.id.publish_rate_tv, "field 'publishRateTv'");
    target.publishRateTv = finder.castView(view, R.id.publish_rate_tv, "field 'publishRateTv'");
    view = finder.findRequiredView(source, R.id.data_shiyi, "field 'dataShiyi'");
    target.dataShiyi = finder.castView(view, R.id.data_shiyi, "field 'dataShiyi'");
    view = finder.findRequiredView(source, R.id.attention_yuanyin, "field 'attentionYuanyin'");
    target.attentionYuanyin = finder.castView(view, R.id.attention_yuanyin, "field 'attentionYuanyin'");
    view = finder.findRequiredView(source, R.id.tatle, "field 'tatle'");
    target.tatle = finder.castView(view, R.id.tatle, "field 'tatle'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind; a field added to one method must be added to the
    // other too.
    target.organizationTv = null;
    target.publishTv = null;
    target.tjMethodTv = null;
    target.dataInfluenceTv = null;
    target.publishRateTv = null;
    target.dataShiyi = null;
    target.attentionYuanyin = null;
    target.tatle = null;
  }
}
