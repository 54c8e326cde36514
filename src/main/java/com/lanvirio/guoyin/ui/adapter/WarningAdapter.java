/*
 * Lists WarningEntity items in rows of the warning list layout through the TAdapter base. Each row
 * shows the date and price, plus a marker whose visibility follows YuJingState. Tapping a row
 * opens EditWarningActivity with the item's variety id, warning id and price.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.TAdapter;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.activity.EditWarningActivity;
import com.lanvirio.guoyin.ui.entity.WarningEntity;

public class WarningAdapter extends TAdapter<WarningEntity, WarningAdapter.ViewHolder> {
    public WarningAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_warning_list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final WarningEntity data) {
        holder.tvDatetime.setText(data.YuJingDate);
        holder.tvValue.setText(data.ristEarlyWarningPrice);
        // The click casts the adapter's context to Activity, so the adapter must be built with an
        // Activity or the tap throws ClassCastException.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditWarningActivity.startThisActivity((Activity) context, data.varietyId, data.ristEarlyWarningId,
                        data.ristEarlyWarningPrice,false);
            }
        });
        // Only the exact string "0" hides the marker; null or any other value shows it, and the
        // else branch resets visibility for reused rows.
        if ("0".equals(data.YuJingState)) {
            holder.tvWarned.setVisibility(View.GONE);
        } else {
            holder.tvWarned.setVisibility(View.VISIBLE);
        }
    }

    public static class ViewHolder extends TAdapter.BaseHolder {
        @Bind(R.id.tv_value)
        TextView tvValue;
        @Bind(R.id.tv_datetime)
        TextView tvDatetime;
        @Bind(R.id.tv_warned)
        TextView tvWarned;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }

}
