/*
 * Changes the user's password using the old password, a new password entered twice and an auth
 * code. One TextWatcher is shared by all four fields: it enables the confirm button only when none
 * of them is empty, and it keeps MD5 digests of the three passwords up to date. The values sent on
 * confirm are the ones hashed after the last edit. The auth-code button starts a TimeCountUtil
 * countdown tied to that button and requests a code through AuthCodeServer. Confirm hands the
 * digests and the plain code to PasswordServer.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.lib.base.BaseActivity;
import com.base.lib.net.callback.Callback;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.AuthCodeServer;
import com.lanvirio.guoyin.net.server.PasswordServer;
import com.lanvirio.guoyin.ui.entity.AuthCodeEntity;
import com.lanvirio.guoyin.utils.MD5Util;
import com.lanvirio.guoyin.utils.TimeCountUtil;

public class AmendPasswordActivity extends BaseActivity implements TextWatcher {

    @Bind(R.id.bt_forget_authcode)
    Button btForgetAuthcode;
    @Bind(R.id.et_forget_authcode)
    EditText etForgetAuthcode;
    @Bind(R.id.et_old_passwoed)
    EditText etOldPasswoed;
    @Bind(R.id.et_new_passwoed)
    EditText etNewPasswoed;
    @Bind(R.id.et_affiem_password)
    EditText etAffiemPassword;
    @Bind(R.id.bt_affirm)
    Button btAffirm;

    /**
     * These four are set in afterTextChanged. The three password fields hold MD5 digests rather
     * than the typed text, while authcode stays plain.
     */
    private String authcode;
    private String oldPassword;
    private String newPassword;
    private String rwNewPassword;

    private AuthCodeServer authCodeServer;
    private PasswordServer passwordServer;
    /**
     * Kept so onDestroy can cancel the countdown; it is replaced each time the code button is
     * pressed.
     */
    private TimeCountUtil timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_password);

    }

    public static void startThisActivity(Context context) {
        final Intent intent = new Intent(context, AmendPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Stays disabled until afterTextChanged finds all four fields filled.
        btAffirm.setEnabled(false);
        btAffirm.setOnClickListener(this);
        etForgetAuthcode.addTextChangedListener(this);
        etNewPasswoed.addTextChangedListener(this);
        etOldPasswoed.addTextChangedListener(this);
        etAffiemPassword.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        mTitleView.setTitleText("修改密码");
        authCodeServer = new AuthCodeServer();
        passwordServer = new PasswordServer(this);

    }

    /**
     * 获得 ProgressLayout
     */
    @Override
    protected ProgressLayout getProgressLayout() {
        // This screen has no progress layout. Feedback goes through the progress dialog and toasts
        // instead.
        return null;
    }

    /**
     * Cancels outstanding requests on both servers. The null checks cover a cancel that comes
     * before initData has created them.
     */
    @Override
    public void onCancelRequest() {
        super.onCancelRequest();
        if (authCodeServer != null) {
            authCodeServer.cancelAllRequest();
        }
        if (passwordServer != null) {
            passwordServer.cancelAllRequest();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking on the button after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after an edit to any of the four fields, because the same watcher was added to each. It
     * reads all four fields, not only the one that changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        authcode = etForgetAuthcode.getText().toString();
        String old = etOldPasswoed.getText().toString();
        String newPwd = etNewPasswoed.getText().toString();
        String rwNewPwd = etAffiemPassword.getText().toString();

        // Example: code "1234", old "a", new "b" and an empty confirmation give false, so the
        // button stays disabled.
        btAffirm.setEnabled(!TextUtils.isEmpty(authcode) && !TextUtils.isEmpty(old) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(rwNewPwd));

        // Hashed on every edit so onClick can send the stored values without reading the fields
        // again.
        oldPassword = MD5Util.getStringMD5(old);
        newPassword = MD5Util.getStringMD5(newPwd);
        rwNewPassword = MD5Util.getStringMD5(rwNewPwd);
    }


    @OnClick({R.id.bt_forget_authcode, R.id.bt_affirm})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_forget_authcode:
                //获取忘记密码验证码
                againAuthCode();
                break;
            case R.id.bt_affirm:
                // Sends the digests and plain code from the last afterTextChanged. No callback is
                // passed from here.
                passwordServer.changePassword(oldPassword, newPassword, rwNewPassword, authcode);
                break;
        }
    }


    private void againAuthCode() {
        // 60000 ms in total with a 1000 ms tick, which is 60 ticks. The countdown starts before
        // the request and runs whatever the request's outcome.
        timeCount = new TimeCountUtil(this, 60000L, 1000L, btForgetAuthcode);
        timeCount.start();
        getAuthcode();
    }


    /**
     * 获取验证码
     */
    private void getAuthcode() {
        showProgressDialog("获取验证码中");

        authCodeServer.getAmendAuthCode(new Callback<AuthCodeEntity>() {
            @Override
            public void onSuccess(AuthCodeEntity response) {
                showToast("获取验证码成功");
            }

            @Override
            public void onFailure(int resultCode, String errorText) {
                // Result code 401 shows the fixed message "phone number invalid"; any other
                // failure shows the server's text.
                if (resultCode == 401) {
                    showToast("手机号码不合法");
                } else {
                    showToast(errorText);
                }

                hideProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onSuccess does not hide the dialog, so this override is where it is closed on
                // that path.
                hideProgressDialog();
            }
        });
    }
}
