/*
 * Handles push broadcasts from the JPush SDK. Registration, custom-message, notification-received,
 * rich-push and connection events are only logged, while a tapped notification is routed to a
 * screen. For a tap, the notification's extra JSON supplies a type and an id. Banner and news
 * types first fetch the item through their server and open the detail screen only if the fetch
 * succeeds; group and singlechat open screens directly; groupchat fetches the live room and opens
 * it with the first entry returned. Every launch carries FLAG_ACTIVITY_NEW_TASK because the
 * receiver's context is not an activity, and fetch failures are shown as toasts.
 */
package com.lanvirio.guoyin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.base.lib.net.callback.Callback;
import com.lanvirio.guoyin.net.server.GetSingleLiveServer;
import com.lanvirio.guoyin.net.server.JpushBannerServer;
import com.lanvirio.guoyin.net.server.JpushNewsServer;
import com.lanvirio.guoyin.ui.activity.BannerDetailActivity;
import com.lanvirio.guoyin.ui.activity.CustomerChatActivity;
import com.lanvirio.guoyin.ui.activity.LiveDetailActivity;
import com.lanvirio.guoyin.ui.activity.MainActivity;
import com.lanvirio.guoyin.ui.activity.NewsDetailActivity;
import com.lanvirio.guoyin.ui.entity.JpushNewsEntity;
import com.lanvirio.guoyin.ui.entity.LiveAnalystEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Both servers are created once per receiver instance in the constructor and reused by
     * onReceive, while the groupchat path builds a fresh GetSingleLiveServer for each tap.
     */
    private JpushBannerServer jpushBannerServer;
    private JpushNewsServer jpushNewsServer;

    public MyReceiver() {
        jpushBannerServer = new JpushBannerServer();
        jpushNewsServer = new JpushNewsServer();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Extras are read once for every branch, but the connection-change branch reads its flag
        // from the intent itself.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

            // If the extra string is not valid JSON or has no type key, type stays null and no
            // branch below matches, so the tap opens nothing. If only the id key is missing, type
            // is set and id stays null.
            String type = null;
            String id = null;
            try {
                JSONObject jsonObject = new JSONObject(extras);
                type = jsonObject.getString("type");
                id = jsonObject.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The banner response body is not used. The fetch only decides whether to navigate,
            // and BannerDetailActivity receives just the id under bannerId.
            if ("banner".equals(type)) {
                final String finalId = id;
                jpushBannerServer.getJpushBanner(id, new Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context, BannerDetailActivity.class);
                        intent.putExtra("bannerId", finalId);
                        context.startActivity(intent);

                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
                    }


                });
            }
            // One intent is shared by the group, singlechat and groupchat branches, and each sets
            // its own target class before starting it. Since type is a single string, at most one
            // of these branches runs.
            final Intent openIntent = new Intent();
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final String finalId = id;
            if ("news".equals(type)) {


                // As with banners, the returned news list is ignored, and NewsDetailActivity is
                // handed the original id under the key id.
                jpushNewsServer.getJpushNews(id, new Callback<List<JpushNewsEntity>>() {
                    @Override
                    public void onSuccess(List<JpushNewsEntity> response) {


                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context, NewsDetailActivity.class);
                        intent.putExtra("id", finalId);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {
                        Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
                    }

                });
            }
            if ("group".equals(type)) {
                openIntent.setClass(context, MainActivity.class);
                context.startActivity(openIntent);
                // startActivity returns before the new activity is set up, so getActivity can only
                // hand back an instance that already existed. When it returns null, MainActivity
                // opens without the setToLive switch.
                MainActivity mainActivity = MainActivity.getActivity();
                if (mainActivity != null) {
                    mainActivity.setToLive();
                }
            }

            if ("singlechat".equals(type)) {

                // A logged-in user for whom isService is true goes to MainActivity with
                // setToService applied. Anyone else, including logged-out users, opens
                // CustomerChatActivity.
                if (MyApplication.getUserinfo().isLogined() && MyApplication.getUserinfo().isService()) {

                    openIntent.setClass(context, MainActivity.class);
                    context.startActivity(openIntent);
                    MainActivity mainActivity = MainActivity.getActivity();
                    if (mainActivity != null) {
                        mainActivity.setToService();
                    }
                } else {
                    openIntent.setClass(context, CustomerChatActivity.class);
                    context.startActivity(openIntent);
                }
            }
            if ("groupchat".equals(type)) {
                GetSingleLiveServer getSingleLiveServer = new GetSingleLiveServer();

                getSingleLiveServer.getSingleLive(id, new com.base.lib.net.callback.Callback<List<LiveAnalystEntity>>() {
                    @Override
                    public void onSuccess(List<LiveAnalystEntity> response) {

                        // A null or empty list opens nothing and shows no message. Otherwise only
                        // the first LiveAnalystEntity is passed as the data extra.
                        if (response != null && !response.isEmpty()) {

                            openIntent.setClass(context, LiveDetailActivity.class);

                            openIntent.putExtra("data", response.get(0));
                            context.startActivity(openIntent);

                        }

                    }

                    @Override
                    public void onFailure(int resultCode, String errorText) {

                        // Unlike the banner and news failures, the server's error text is not
                        // shown here; a fixed message is used instead.
                        Toast.makeText(context, "进入直播间失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }


        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

}
