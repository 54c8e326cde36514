/*
 * Writes a string to the error log in pieces of at most len characters, so text longer than one
 * log entry can hold is still printed whole.
 */
package com.base.lib.Utils;

import android.util.Log;

/**
 * 日志输出类
 * 长文本显示
 */

public class MyLog {

    private static int len = 4000;

    /**
     * 对数据结果进行长文本显示
     */
    public static void e(String TAG, String s) {
        if (s.length() > len) {
            // s must not be null. With 9000 characters num is 2, so three passes log 0-4000,
            // 4000-8000 and, once end reaches the length, 8000 to the end.
            int num = s.length() / len;
            for (int i = 0; i <= num; i++) {
                int end = len * (i + 1);
                if (end >= s.length())
                    Log.e(TAG, s.substring(len * i));
                else
                    Log.e(TAG, s.substring(len * i, end));
            }
        } else {
            Log.e(TAG,  s.toString());
        }
    }
}
