/*
 * Drives a resend-code button through a countdown. While ticking, the button stays unclickable and
 * grey and shows the seconds left with a colored prefix. When the timer finishes, it becomes
 * clickable again and returns to its normal color.
 */
package com.lanvirio.guoyin.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class TimeCountUtil extends CountDownTimer{
    private Button btn;//按钮
    private Activity mActivity;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.mActivity=activity;
        this.btn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        btn.setClickable(false);//防止重复点击

        // Integer division truncates, so 59500 ms shows as 59.
        btn.setText(millisUntilFinished/1000 + "秒后重新发送");
        btn.setBackgroundColor(Color.parseColor("#727171"));
        Spannable text = new SpannableString(btn.getText().toString());  //实例化SpannableString
        // Colors the first two characters: both digits for "59秒…", but the digit plus "秒" once
        // only one digit remains.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#f4ae19")), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //setSpan  0 和2之间变色
        btn.setText(text);
    }

    @Override
    public void onFinish() {//计时完毕的方法
        btn.setText("重获验证码");
        btn.setClickable(true);//重新获得点击
        btn.setBackgroundColor(Color.parseColor("#f4ae19"));
    }

}
