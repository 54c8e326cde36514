/*
 * Login screen where the user types a phone number and a password; the login button is enabled
 * only while both fields are non-empty. afterTextChanged keeps the phoneNumber and pass fields
 * current on every edit, and onClick reads those fields instead of the widgets, passing the number
 * and MD5Util.getStringMD5 of the password to LoginServer.login. On success the returned user data
 * is stored in the application's user info, RESULT_OK is set and the screen closes, and onFinish
 * hides the progress dialog. The delete icon closes the screen, and two text links open the
 * password-reset and registration screens.
 */
package com.lanvirio.guoyin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.LoginServer;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.ui.entity.LoginEntity;
import com.lanvirio.guoyin.utils.MD5Util;

public class LoginActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.iv_delete)
    ImageView ivDelete;
    @Bind(R.id.et_phone_number)
    EditText etPhoneNumber;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @Bind(R.id.bt_login)
    Button btLogin;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    private LoginServer loginServer;

    private String phoneNumber;
    private String pass;

    public static void startThisActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Callers that use this get RESULT_OK in onActivityResult after a successful login.
     */
    public static void startThisActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        // Fields must be bound before the listeners below are attached, otherwise they are still
        // null.
        ButterKnife.bind(this);
        //设置登录按钮无效
        btLogin.setEnabled(false);
        btLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        // Both fields share one watcher, so afterTextChanged re-reads both whichever field
        // changed.
        etPhoneNumber.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        ivDelete.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // loginServer stays null until here, which is why onCancelRequest checks it.
        loginServer = new LoginServer();
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                finish();
                break;
            case R.id.tv_forget_password:
                ForgetPasswordActivity.startThisActivity(this);
                break;
            case R.id.bt_login:
                showProgressDialog("登录中...");
                // phoneNumber and pass hold whatever afterTextChanged last stored, and the button
                // can only be enabled after an edit that left both fields non-empty.
                loginServer.login(phoneNumber, pass, new Callback<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity response) {
                        // The user is stored before finishing, so a screen that checks isLogined
                        // on resume already sees the logged-in state.
                        MyApplication.getUserinfo().putUser(response);
                        showToast("登录成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        // A 404 result code is shown as a wrong-username-or-password message, and
                        // any other code shows the server's own error text.
                        if (resultCode == 404){
                            showToast("用户名或密码错误");
                        } else {
                            showToast(errorText);
                        }
                        // After a failure the button stays disabled until the user edits either
                        // field again while both are non-empty.
                        btLogin.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgressDialog();
                    }
                });
                break;
            case R.id.tv_register:
                RegisterActivity.startThisActivity(this);
                break;
        }
    }

    @Override
    public void onCancelRequest() {
        if (loginServer != null)
            loginServer.cancelAllRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        phoneNumber = etPhoneNumber.getText().toString();
        String password = etPassword.getText().toString();
        // For example, phone "5" with an empty password disables the button, and typing one
        // password character enables it.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
            btLogin.setEnabled(true);
        } else {
            btLogin.setEnabled(false);
        }
        // The hash is recomputed on every edit, even for an empty password, so pass always matches
        // the current password text.
        pass = MD5Util.getStringMD5(password);
    }
}
