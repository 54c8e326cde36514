/*
 * Feeds a RecyclerView with SelfProductEntity rows plus one trailing placeholder entry drawn as an
 * edit cell. The constructor and addHeadData both end the list with that placeholder, and
 * onBindViewHolder treats the last position as the edit cell. refreshData writes live buy and sell
 * prices into the matching row. setPercent shows each row's change against yestoryOpenPrice,
 * coloured by direction. Tapping a data row opens ChartActivity for it; tapping the edit cell
 * switches MainActivity to tab 1 and turns on add/delete mode there.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.signal.hub.entity.MarketHubEntity;
import com.lanvirio.guoyin.ui.activity.ChartActivity;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.entity.SelfProductEntity;
import com.lanvirio.guoyin.ui.fragment.MarketFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelfProductAdapter extends RecyclerView.Adapter<SelfProductAdapter.ViewHolder> {
    private Context context;
    private List<SelfProductEntity> datas;

    /**
     * Returns the backing list itself, placeholder included; changes through it are drawn only
     * after a notify call.
     */
    public List<SelfProductEntity> getDatas() {
        return datas;
    }

    public SelfProductAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        // An adapter with no data still shows one edit cell.
        datas.add(new SelfProductEntity());
    }



    @Override
    public SelfProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_product, parent, false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(SelfProductAdapter.ViewHolder holder, final int position) {
        // With three real items plus the placeholder, size is 4 and position 3 is the edit cell.
        if (position == datas.size() - 1) {
            holder.showEdit(true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof MainActivity) {
                        MainActivity activity = (MainActivity) context;
                        // The tab at index 1 must hold a MarketFragment for this cast; a null
                        // result is skipped.
                        MarketFragment fragment = (MarketFragment) activity.switchTab(1);
                        if (fragment != null) {
                            fragment.showAddDeleteStatus(true);
                        }
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChartActivity.startThisActivity(context,datas.get(position));
                }
            });
            SelfProductEntity data = datas.get(position);
            // Both branches call showEdit because a recycled holder may last have been either kind
            // of row.
            holder.showEdit(false);
            holder.tvName.setText(data.varietyName);

            holder.tvPrice.setText(data.sellPrice+"");
            holder.setPercent(data);
        }

    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * A null list leaves only the placeholder; otherwise its items precede it, and every row is
     * redrawn.
     */
    public void addHeadData(List<SelfProductEntity> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        datas.add(new SelfProductEntity());
        notifyDataSetChanged();
    }

    /**
     * 刷新行情数据
     */
    public void refreshData(MarketHubEntity data) {
        for (int i = 0; i < datas.size(); i++) {
            String type = datas.get(i).mt4_type;
            // Entries with a null mt4_type are skipped. Only the first match is updated, so a
            // later row of the same type keeps its old prices, and no match means no redraw.
            if (type != null&&type.equals(data.Name)) {
                datas.get(i).buyPrice = data.buy;
                datas.get(i).sellPrice = data.sell;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_price)
        TextView tvPrice;
        @Bind(R.id.tv_percent)
        TextView tvPercent;
        @Bind(R.id.tv_edit)
        TextView tvEdit;
        private Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * The edit cell shows only tvEdit; a data row shows the other three and hides tvEdit.
         */
        public void showEdit(boolean enable) {
            if (enable) {
                tvEdit.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.GONE);
                tvPercent.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
            } else {
                tvEdit.setVisibility(View.GONE);
                tvPrice.setVisibility(View.VISIBLE);
                tvPercent.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
            }
        }

        public void setPercent(SelfProductEntity data) {
            // A zero base would divide by zero, so "0.0%" is shown, in the colour of no change.
            if (data.yestoryOpenPrice == 0.0f) {
                tvPercent.setText("0.0%");
                tvName.setTextColor(context.getResources().getColor(R.color.green_delete));
                tvPrice.setTextColor(context.getResources().getColor(R.color.green_delete));
                tvPercent.setTextColor(context.getResources().getColor(R.color.green_delete));
            } else {
                // With a base of 100 and sellPrice 102.5, (2.5 × 100) / 100 gives 2.5.
                float percent = (data.sellPrice - data.yestoryOpenPrice) * 100 / data.yestoryOpenPrice;
                // ##0.00 keeps at least one integer digit and exactly two decimals, so 2.5 becomes
                // "2.50" and -1 becomes "-1.00".
                DecimalFormat fnum = new DecimalFormat("##0.00");
                String percentText = fnum.format(percent);
                String tag = "";

                // Only a rise gets a plus, as DecimalFormat already writes the minus; zero shows
                // as "0.00%" in green_delete.
                if (percent > 0) {
                    tag = "+";
                }
                tvPercent.setText(tag + percentText + "%");
                if (percent > 0) {
                    tvName.setTextColor(context.getResources().getColor(R.color.red_add));
                    tvPrice.setTextColor(context.getResources().getColor(R.color.red_add));
                    tvPercent.setTextColor(context.getResources().getColor(R.color.red_add));
                } else {
                    tvName.setTextColor(context.getResources().getColor(R.color.green_delete));
                    tvPrice.setTextColor(context.getResources().getColor(R.color.green_delete));
                    tvPercent.setTextColor(context.getResources().getColor(R.color.green_delete));
                }
            }
        }

    }
}
