/*
 * Handles three requests on one risk warning. startThisActivity puts the variety id, the warning
 * id, a starting price and isAdd into the intent, and initData reads them back, sets the title and
 * hides delete when adding. Confirm sends setRiskWarning with the variety id when adding, or
 * updateRiskWarning with the warning id when changing; delete sends deleteRiskWarning with both.
 * All three share one callback that closes the progress dialog, and onCancelRequest cancels
 * whatever requests are still running.
 */
package com.lanvirio.guoyin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.WarningServer;

/**
 * 添加/修改风险预警界面
 * Adds a warning price for a variety, or changes or deletes an existing warning. A successful
 * request sets RESULT_OK, so the list that started this screen (request code 1) reloads.
 */
public class EditWarningActivity extends BaseActivity {

    private EditText etPrice;
    private Button btAffirm;
    private Button btDelete;

    private String varietyId;
    private String warningId;
    private boolean isAdd;

    private WarningServer server;

    public static void startThisActivity(Activity activity, String varietyId, String warningId, String price, boolean isAdd) {
        Intent intent = new Intent(activity, EditWarningActivity.class);
        // These extra keys must match the ones read back in initData.
        intent.putExtra("varietyId", varietyId);
        intent.putExtra("warningId", warningId);
        intent.putExtra("price", price);
        intent.putExtra("isAdd", isAdd);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_warning);
    }

    @Override
    protected void initView() {
        etPrice = (EditText) findViewById(R.id.et_price);
        btAffirm = (Button) findViewById(R.id.bt_affirm);
        btDelete = (Button) findViewById(R.id.bt_delete);
        btAffirm.setOnClickListener(this);
        btDelete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // server stays null until this runs, which is why onCancelRequest checks it.
        server = new WarningServer();
        varietyId = getIntent().getStringExtra("varietyId");
        warningId = getIntent().getStringExtra("warningId");
        // A missing isAdd extra counts as adding, which hides the delete button.
        isAdd = getIntent().getBooleanExtra("isAdd", true);

        mTitleView.setTitleText(isAdd ? "添加预警" : "修改预警");
        // A new warning starts from the current price; an existing one from its own price.
        etPrice.setText(getIntent().getStringExtra("price"));
        // Puts the cursor after the prefilled price so that typing continues it.
        etPrice.setSelection(etPrice.getText().length());
        // Only an existing warning can be deleted.
        btDelete.setVisibility(isAdd ? View.GONE : View.VISIBLE);
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_affirm:
                String price = etPrice.getText().toString().trim();
                // Only an empty or blank entry is rejected here; any other text is sent as it was
                // typed.
                if (TextUtils.isEmpty(price)) {
                    showToast("请输入预警值");
                    return;
                }
                // The dialog is shown before each request, and the callback's onFinish hides it.
                showProgressDialog("提交中...");
                if (isAdd) {
                    server.setRiskWarning(varietyId, price, callback);
                } else {
                    server.updateRiskWarning(warningId, price, callback);
                }
                break;
            case R.id.bt_delete:
                showProgressDialog("删除中...");
                // Delete needs warningId, and the button is visible only when an existing warning
                // is being changed.
                server.deleteRiskWarning(warningId, varietyId, callback);
                break;
        }
    }

    /**
     * Shared by set, change and delete: success returns RESULT_OK to the list, failure stays here.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onSuccess(String response) {
            // The result is set before finish so that the caller's onActivityResult receives
            // RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(int resultCode, String errorText) {
            // On failure the screen and the typed price stay, so the user can try again.
            showToast(errorText);
        }

        @Override
        public void onFinish() {
            hideProgressDialog();
        }
    };

    @Override
    public void onCancelRequest() {
        if (server != null) {
            server.cancelAllRequest();
        }
    }
}
