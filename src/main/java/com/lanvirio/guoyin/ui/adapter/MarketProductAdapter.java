/*
 * Lists market products with a price and its change since yesOpenPrice, and opens ChartActivity on
 * tap. After showAddDeleteStatus(true), each row also shows a "+" or "-" button that adds the
 * product to, or removes it from, the self-product list held by MyApplication.getUserinfo(),
 * capped at five entries; when logged in, EditSelfProductServer is called before the list changes.
 * refreshData applies pushed MarketHubEntity prices. Each of these paths ends in
 * notifyDataSetChanged, so the rows are redrawn with the new sign, price and colours.
 */
package com.lanvirio.guoyin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.Interface.IViewBase;
import com.base.lib.base.TAdapter;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.EditSelfProductServer;
import com.lanvirio.guoyin.signal.hub.entity.MarketHubEntity;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.activity.ChartActivity;
import com.lanvirio.guoyin.ui.entity.MarketDetailEntity;
import com.lanvirio.guoyin.ui.entity.SelfProductEntity;

import java.text.DecimalFormat;
import java.util.List;

public class MarketProductAdapter extends TAdapter<MarketDetailEntity, MarketProductAdapter.ViewHolder> {

    /**
     * Starts hidden; change it only through showAddDeleteStatus so the rows get redrawn.
     */
    private boolean showStatus = false;
    /**
     * One server instance sends every add and delete request made from this adapter's rows.
     */
    private EditSelfProductServer server = new EditSelfProductServer();

    public MarketProductAdapter(Context context) {
        super(context);
    }

    public MarketProductAdapter(Context context, List<MarketDetailEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_market_product;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, final MarketDetailEntity data) {
        if (isShowAddDeleteStatus()) {
            // This mode requires the adapter's context to implement IViewBase, which supplies the
            // toasts and progress dialog; the cast only happens while the mode is on.
            final IViewBase view = (IViewBase) context;
            holder.tvStatus.setVisibility(View.VISIBLE);
            final List<SelfProductEntity> list = MyApplication.getUserinfo().getSelfProduct();
            // isadd stays true unless some saved entry has the same variety id as this row, so "+"
            // means not yet selected and "-" means already selected.
            boolean isadd = true;
            for (int i = 0; i < list.size(); i++) {
                SelfProductEntity entity = list.get(i);
                if (entity.varietyId.equals(data.marketVarietyId)) isadd = false;
            }
            holder.setStatus(isadd);
            // The click acts on the state computed at this bind; after a successful change the
            // list is refreshed, so the next bind recomputes it and the sign flips.
            final boolean finalIsadd = isadd;
            holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not logged in: the selection is only kept locally
                    if (!MyApplication.getUserinfo().isLogined()) {
                        if (finalIsadd) {
                            // With five entries saved, adding a sixth is refused with a toast and
                            // nothing changes.
                            if (list.size() >= 5) {
                                view.showToast("不能超过5个");
                            } else {
                                view.showToast("添加成功");
                                list.add(new SelfProductEntity(data));
                                MyApplication.getUserinfo().setSelfProduct(list);
                                notifyDataSetChanged();
                            }
                        } else {
                            view.showToast("删除成功");
                            for (int i = 0; i < list.size(); i++) {
                                SelfProductEntity entity = list.get(i);
                                if (entity.varietyId.equals(data.marketVarietyId))
                                    list.remove(entity);
                            }
                            MyApplication.getUserinfo().setSelfProduct(list);
                            notifyDataSetChanged();
                        }
                        // Returning here keeps a logged-out click from also reaching the server
                        // calls below.
                        return;
                    }
                    // When logged in, the same five-entry cap applies, but the local list changes
                    // only in onSuccess, so a failed request leaves the selection and the button
                    // as they were.
                    if (finalIsadd) {
                        if (list.size() >= 5) {
                            view.showToast("自选产品不能超过5个");
                        } else {
                            // The progress dialog opened before each request is closed in onFinish
                            // rather than in onSuccess or onFailure.
                            view.showProgressDialog("加载中...");
                            server.add(data.marketVarietyId, new Callback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    view.showToast("添加成功");
                                    list.add(new SelfProductEntity(data));
                                    MyApplication.getUserinfo().setSelfProduct(list);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int resultCode, String errorText) {
                                    view.showToast("添加失败," + errorText);
                                }

                                @Override
                                public void onFinish() {
                                    view.hideProgressDialog();
                                }
                            });
                        }
                    } else {
                        view.showProgressDialog("加载中...");
                        server.delete(data.marketVarietyId, new Callback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                view.showToast("删除成功");
                                for (int i = 0; i < list.size(); i++) {
                                    SelfProductEntity entity = list.get(i);
                                    if (entity.varietyId.equals(data.marketVarietyId))
                                        list.remove(entity);
                                }
                                MyApplication.getUserinfo().setSelfProduct(list);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int resultCode, String errorText) {
                                view.showToast("删除失败," + errorText);
                            }

                            @Override
                            public void onFinish() {
                                view.hideProgressDialog();
                            }
                        });
                    }
                }
            });
        } else holder.tvStatus.setVisibility(View.GONE);
        holder.tvName.setText(data.marketVarietyTitle);
        // Concatenating with an empty string turns sellPrice into its text form for setText.
        holder.tvPrice.setText("" + data.sellPrice);
        holder.setPercent(data);
        // A row tap opens the chart even in add/delete mode; only tvStatus has its own listener.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartActivity.startThisActivity(context, data);
            }
        });
    }

    public boolean isShowAddDeleteStatus() {
        return showStatus;
    }

    /**
     * Redraws only when the mode actually changes, so repeated calls with the same value cost
     * nothing.
     */
    public void showAddDeleteStatus(boolean showStatus) {
        if (showStatus != this.showStatus) {
            this.showStatus = showStatus;
            notifyDataSetChanged();
        }
    }

    /**
     * Applies a pushed quote to the first row whose mt4_type equals the quote's Name. Both buy and
     * sell prices are replaced, the list refreshes once and the scan stops. Rows with a null
     * mt4_type are skipped, and an unmatched Name changes nothing. Only sellPrice is displayed, so
     * it drives the new price and percentage.
     */
    public void refreshData(MarketHubEntity data) {
        for (int i = 0; i < datas.size(); i++) {
            String type = datas.get(i).mt4_type;
            if (type != null && type.equals(data.Name)) {
                datas.get(i).buyPrice = data.buy;
                datas.get(i).sellPrice = data.sell;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The class is not static, so setStatus and setPercent can reach the enclosing adapter's
     * context for colour resources.
     */
    public class ViewHolder extends BaseHolder {
        @Bind(R.id.tv_name)
        public TextView tvName;
        @Bind(R.id.tv_price)
        public TextView tvPrice;
        @Bind(R.id.tv_change)
        public TextView tvChange;
        @Bind(R.id.tv_status)
        public TextView tvStatus;

        public ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

        /**
         * red_add with "+" marks a product that can be added, and green_delete with "-" marks one
         * that can be removed.
         */
        public void setStatus(boolean isAdd) {
            if (isAdd) {
                tvStatus.setText("+");
                tvStatus.setBackgroundColor(context.getResources().getColor(R.color.red_add));
            } else {
                tvStatus.setText("-");
                tvStatus.setBackgroundColor(context.getResources().getColor(R.color.green_delete));
            }
        }

        public void setPercent(MarketDetailEntity data) {
            // A zero base price would divide by zero, so the change is shown as 0.0%, in the
            // colour of no change.
            if (data.yesOpenPrice == 0) {
                tvChange.setText("0.0%");
                tvChange.setTextColor(context.getResources().getColor(R.color.green_delete));
                tvPrice.setTextColor(context.getResources().getColor(R.color.green_delete));
            } else {
                // This is the percent change from yesOpenPrice to sellPrice. A sellPrice of 105
                // against 100 gives 5.0, shown as "+5.00%" in red_add; 98 gives -2.0, shown as
                // "-2.00%" in green_delete.
                float percent = (data.sellPrice - data.yesOpenPrice) * 100 / data.yesOpenPrice;
                // ##0.00 always prints two decimals and at least one integer digit, so 0.5 becomes
                // "0.50".
                DecimalFormat fnum = new DecimalFormat("##0.00");
                String percentText = fnum.format(percent);
                // Only positive changes get an explicit plus. Negatives already carry the minus
                // from formatting, and exactly zero shows as "0.00%" in green.
                String tag = percent > 0 ? "+" : "";
                tvChange.setText(tag + percentText + "%");
                if (percent > 0) {
                    tvChange.setTextColor(context.getResources().getColor(R.color.red_add));
                    tvPrice.setTextColor(context.getResources().getColor(R.color.red_add));
                } else {
                    tvChange.setTextColor(context.getResources().getColor(R.color.green_delete));
                    tvPrice.setTextColor(context.getResources().getColor(R.color.green_delete));
                }
            }

        }
    }
}
