/*
 * Declares what a title bar must offer: title text, left and right buttons set from a drawable or
 * from text with click listeners, hiding either button, a progress value and showing an edit text.
 */
package com.base.lib.Interface;

import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * TitleView相关行为的提供者
 */

public interface ITitleView {

    void setTitleText(String title);

    void setLeftButton(@DrawableRes int resId, View.OnClickListener clickListener);

    void setLeftText(String text, View.OnClickListener clickListener);

    void setRightButton(@DrawableRes int resId, View.OnClickListener clickListener);

    void setRightText(String text, View.OnClickListener clickListener);

    void hideLeftButton();

    void hideRightButton();

    void setProgress(int progress);

    void showEditText();
}
