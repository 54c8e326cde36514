/*
 * Shows calendar rows with time, flag image, title and predicted, former and actual values, and
 * opens the detail screen for the tapped item. The values go through the holder's three setters,
 * which add the label prefixes, and "--" replaces any value that is missing.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.TAdapter;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.CalenderDetailActivity;
import com.lanvirio.guoyin.ui.entity.CalenderEntity;

import java.util.List;

public class CalenderAdapter extends TAdapter<CalenderEntity, CalenderAdapter.ViewHolder> {

    /**
     * Starts with the given list as data; the other constructor takes no list.
     */
    public CalenderAdapter(Context context, List<CalenderEntity> data){
        super(context, data);
    }

    public CalenderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_calender;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final CalenderEntity data) {
        // Shows the creation time string as stored, with no formatting.
        holder.tvDate.setText(data.fcCreateTime);
        MyApplication.getInstance().display(data.nationalFlag, holder.ivFlag);
        holder.tvContent.setText(data.fcTitle);
        // TextUtils.isEmpty treats both null and "" as empty, so a null fcPredicatedValue shows
        // "预测：--" while "1.2" shows "预测：1.2".
        if (TextUtils.isEmpty(data.fcPredicatedValue)) {
            holder.setPredicatedValue("--");
        } else {
            holder.setPredicatedValue(data.fcPredicatedValue);
        }
        if (TextUtils.isEmpty(data.fcFormerValue)) {
            holder.setFormerValue("--");
        } else {
            holder.setFormerValue(data.fcFormerValue);
        }
        if (TextUtils.isEmpty(data.fcActualValue)) {
            holder.setActualValue("--");
        } else {
            holder.setActualValue(data.fcActualValue);
        }

        // Passes the whole bound entity to the detail screen.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalenderDetailActivity.startThisActivity(context, data);
            }
        });
    }

    public static class ViewHolder extends BaseHolder {
        @Bind(R.id.tv_date)
        TextView tvDate;
        @Bind(R.id.tv_important)
        TextView tvImportant;
        @Bind(R.id.iv_flag)
        ImageView ivFlag;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.tv_FormerValue)
        TextView tvFormerValue;
        @Bind(R.id.tv_PredicatedValue)
        TextView tvPredicatedValue;
        @Bind(R.id.tv_ActualValue)
        TextView tvActualValue;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

        /**
         * 实际值
         */
        public void setActualValue(String value) {
            // Adds the label, so "3.5" becomes "实际：3.5".
            tvActualValue.setText("实际：" + value);
        }

        /**
         * 前值
         */
        public void setFormerValue(String value) {
            // Adds the label, so "--" shows as "前值：--".
            tvFormerValue.setText("前值：" + value);
        }

        /**
         * 预测值
         */
        public void setPredicatedValue(String value) {
            // Adds the label, so "2.0" shows as "预测：2.0".
            tvPredicatedValue.setText("预测：" + value);
        }
    }
}
