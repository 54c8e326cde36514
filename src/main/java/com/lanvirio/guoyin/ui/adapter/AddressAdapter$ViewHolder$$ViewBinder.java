/*
 * Connects each field of an AddressAdapter row holder to its view in the item layout through
 * ButterKnife, and clears those fields again on unbind.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;

public class AddressAdapter$ViewHolder$$ViewBinder<T extends AddressAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up every view by id inside source and casts it to the field's declared type. Each lookup
   * is required, so a layout lacking one of these ids, or holding a view of another type, fails
   * here with the quoted field name in the error instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.phone_number_tv, "field 'phoneNumberTv'");
    target.phoneNumberTv = finder.castView(view, R.id.phone_number_tv, "field 'phoneNumberTv'");
    view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.address_tv, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.edit_button, "field 'editButton'");
    target.editButton = finder.castView(view, R.id.edit_button, "field 'editButton'");
    view = finder.findRequiredView(source, R.id.delect_button, "field 'delectButton'");
    target.delectButton = finder.castView(view, R.id.delect_button, "field 'delectButton'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.bt_guide, "field 'btGuide'");
    target.btGuide = finder.castView(view, R.id.bt_guide, "field 'btGuide'");
  }

  /**
   * Drops the references to all seven views so the holder no longer keeps the row's views.
   */
  @Override public void unbind(T target) {
    target.nameTv = null;
    target.phoneNumberTv = null;
    target.addressTv = null;
    target.editButton = null;
    target.delectButton = null;
    target.tvAddress = null;
    target.btGuide = null;
  }
}
