/*
 * Rounds dp to the nearest pixel, e.g. density 1.5 and 3 dp gives 5.
 */
package com.lanvirio.guoyin.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ViewUtil {
    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
