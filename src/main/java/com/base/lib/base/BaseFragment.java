/*
 * Base fragment giving every subclass the same toast, progress dialog and page-state helpers as
 * the base activity. Once the host activity is created, it calls initView with the fragment's root
 * view, then getProgressLayout, then initData. A flag set in onCreate reports whether the fragment
 * has been created, and onSelected and onUnSelected are empty hooks for subclasses to override.
 */
package com.base.lib.base;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.lib.Interface.IViewBase;
import com.base.lib.R;
import com.base.lib.view.ProgressLayout;

public abstract class BaseFragment extends Fragment implements IViewBase {

    /**
     * Set in onCreate and never reset here, so it stays true after onDestroy.
     */
    private boolean created = false;
    private MaterialDialog mProgressDialog;
    private ProgressLayout mProgressLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("onCreate", getClass().getSimpleName());
        created = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView is the view returned from onCreateView, or null when the subclass supplies none.
        initView(getView());
        // Set between the two hooks, so initData can already use the page-state methods while
        // initView cannot.
        mProgressLayout = getProgressLayout();
        initData();
    }

    protected abstract ProgressLayout getProgressLayout();

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        showProgressDialog("  加载中...");
    }

    @Override
    public void showProgressDialog(String text) {
        // Built once from getActivity and reused; the fragment must be attached, since this and
        // the finishing check both need the activity.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(getActivity())
                    .content(text)
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal, including hideProgressDialog, triggers
                            // onCancelRequest.
                            onCancelRequest();
                        }
                    })
                    .build();
        }

        mProgressDialog.setContent(text);

        if (!getActivity().isFinishing())
            mProgressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void showContentPage() {
        if (mProgressLayout != null)
            mProgressLayout.showContent();
    }

    @Override
    public void showLoadingPage() {
        if (mProgressLayout != null)
            mProgressLayout.showLoading();
    }

    @Override
    public void showEmptyPage() {
        showEmptyPage(getResources().getDrawable(R.drawable.ic_empty));
    }

    @Override
    public void showEmptyPage(Drawable emptyImageDrawable) {
        showEmptyPage(emptyImageDrawable, "", "暂无数据");
    }

    @Override
    public void showEmptyPage(Drawable emptyImageDrawable, String emptyTextTitle, String emptyTextContent) {
        if (mProgressLayout != null)
            mProgressLayout.showEmpty(emptyImageDrawable, emptyTextTitle, emptyTextContent);
    }

    @Override
    public void showErrorPage(View.OnClickListener listener) {
        showErrorPage(getResources().getDrawable(R.drawable.ic_empty), listener);
    }

    @Override
    public void showErrorPage(Drawable errorDrawable, View.OnClickListener listener) {
        showErrorPage(errorDrawable, "", "出错啦!", listener);
    }

    @Override
    public void showErrorPage(Drawable errorImageDrawable, String errorTextTitle, String errorTextContent, View.OnClickListener listener) {
        if (mProgressLayout != null)
            mProgressLayout.showError(errorImageDrawable, errorTextTitle, errorTextContent, "重新刷新", listener);
    }

    /**
     * True from onCreate onward.
     */
    public boolean isCreated() {
        return created;
    }

    public void onSelected() {}
    public void onUnSelected() {}

    /**
     * Null when the fragment is detached or its host is not a BaseActivity, so callers must check.
     */
    public BaseActivity getBaseActivity() {
        return (getActivity() instanceof BaseActivity) ? (BaseActivity) getActivity() : null;
    }

    /**
     * Hook for subclasses to cancel pending work; may run twice in onDestroy because dismissing
     * the dialog also calls it.
     */
    public void onCancelRequest() {};

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        onCancelRequest();
    }
}
