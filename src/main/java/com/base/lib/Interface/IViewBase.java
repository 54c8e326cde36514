/*
 * Declares the feedback a screen offers: a short toast, a progress dialog shown with given text
 * and hidden again, and switching the page among content, loading, empty and error states, where
 * each further overload adds an image, title or body text.
 */
package com.base.lib.Interface;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * BaseActivity与BaseFragment相关行为提供者
 */

public interface IViewBase {

    void showToast(String msg);

    void showProgressDialog(String text);

    void hideProgressDialog();

    void showContentPage();

    void showLoadingPage();

    void showEmptyPage();

    void showEmptyPage(Drawable emptyImageDrawable);

    void showEmptyPage(Drawable emptyImageDrawable, String emptyTextTitle, String emptyTextContent);

    void showErrorPage(View.OnClickListener listener);

    void showErrorPage(Drawable errorDrawable, View.OnClickListener listener);

    void showErrorPage(Drawable errorImageDrawable, String errorTextTitle, String errorTextContent, View.OnClickListener listener);
}
