/*
 * Splash screen that makes sure a GUID exists before MainActivity opens. When no GUID is stored,
 * initData creates a new one and uploads it, saves it on success and moves on to the main screen.
 * A failed upload is tried again three seconds later. When a GUID already exists, a runnable
 * posted in onCreate opens the main screen after three seconds. isStart stops that timer from
 * starting MainActivity a second time after the upload path has already done so. Leaving the
 * screen first removes what is still pending, so the main screen does not open after it.
 */
package com.lanvirio.guoyin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.base.lib.base.BaseActivity;
import com.base.lib.view.ProgressLayout;
import com.lanvirio.guoyin.R;
import com.lanvirio.guoyin.net.server.UploadGuidServer;
import com.lanvirio.guoyin.ui.MyApplication;
import com.lanvirio.guoyin.utils.GUIDUtils;

public class WelcomeActivity extends BaseActivity{

    private Handler handler = new Handler();
    /**
     * Set only by a successful upload, so the delayed runnable knows the main screen is already
     * open.
     */
    private boolean isStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Runs 3000 ms after creation and starts MainActivity only when a GUID is stored and the
        // upload path has not already started it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(MyApplication.getUserinfo().getGuid()) && !isStart) {
                    startMainActivity();
                    finish();
                }
            }
        },3000);
    }

    public static void startThisActivity(Context context){
        Intent intent = new Intent(context,WelcomeActivity.class);
        context.startActivity(intent);

    }

    /***
     * 启动主activity
     */
    private void startMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        // The splash screen shows no title bar.
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(MyApplication.getUserinfo().getGuid())) {
            final String guid = GUIDUtils.getNewGUID();
            UploadGuidServer server = new UploadGuidServer();
            server.upload(guid, new com.base.lib.net.callback.Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    // The GUID is stored only after the server accepts it, so a failed upload
                    // leaves the stored value empty.
                    MyApplication.getUserinfo().setGuid(guid);
                    isStart = true;
                    if (isFinishing())
                        return;
                    startMainActivity();
                    finish();
                }

                @Override
                public void onFailure(int resultCode, String errorText) {
                    // A failed upload retries three seconds later by calling initData again,
                    // which creates a fresh GUID on each attempt.
                    if (!isFinishing())
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        }, 3000);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected ProgressLayout getProgressLayout() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
