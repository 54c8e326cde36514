/*
 * Checks a value against a list of risk-warning thresholds. On the first exact match whose state
 * is still "0", it shows a blocking dialog and asks the server to change that warning's state. The
 * optional callback runs only after that request reports success.
 */
package com.lanvirio.guoyin.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.server.WarningServer;
import com.lanvirio.guoyin.ui.entity.WarningEntity;

import java.util.List;

public class WarningUtils {
    public interface WarningCallback{
        public void success();
    }
    /***
     * 弹出预警提示对话框
     */
    public static void createDialog(Context context,String data) {
        // Back presses and outside touches cannot dismiss this dialog, which leaves the positive
        // button as the way out.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title("预警提示")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .content("已达到风险预警值:"+data)
                .positiveText("我知道了")
                .cancelable(false)
                .canceledOnTouchOutside(false).build();
        dialog.show();
    }

    /**
     * 数据校验
     * @param datas
     * @param value
     */
    public static void checkValue(List<WarningEntity> datas, final String value, final Context context,final WarningCallback callback){
        // A null or empty list, or a null value, does nothing, and the callback is not called.
        if(datas == null || datas.isEmpty() || value == null){
            return;
        }
        for(int i = 0; i < datas.size(); i++){
            final WarningEntity data = datas.get(i);
            // This is plain string equality, so "1.0" does not match "1".
            if(value.equals(data.ristEarlyWarningPrice) && "0".equals(data.YuJingState)){
                // The dialog appears before the server replies, whether or not the state change
                // later succeeds.
                createDialog(context,value);
                new WarningServer().changeRiskWarningState(data.ristEarlyWarningId, new Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                            if(callback != null){
                                callback.success();
                            }
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
                // Stops at the first match, so one call shows at most one dialog.
                break;
            }
        }
    }
}
