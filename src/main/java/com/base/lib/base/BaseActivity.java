/*
 * Base activity that nests every subclass layout inside a shared frame holding a title bar, and
 * gives each screen the same toast, progress dialog and page-state helpers. Either setContentView
 * override loads the shared frame, puts the subclass view in its body, can make the status bar
 * translucent, wires the back button to finish, then calls initView, getProgressLayout and
 * initData in that order. A static list holds each created instance so finishAllActivies can close
 * them all, and each instance removes itself in onDestroy. A touch outside the focused text
 * field's height hides the soft keyboard.
 */
package com.base.lib.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.lib.Interface.IViewBase;
import com.base.lib.R;
import com.base.lib.view.ProgressLayout;
import com.base.lib.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * AppCompatActivity的包装类
 * 统一添加布局activity_base
 */
public abstract class BaseActivity extends AppCompatActivity implements IViewBase, View.OnClickListener {

    /**
     * Body frame from the shared layout that receives the subclass view; null until setContentView
     * has run.
     */
    protected FrameLayout mBodyLayout;

    // 顶部titleView
    protected TitleView mTitleView;

    // pageView
    protected ProgressLayout mProgressLayout;

    // Activity管理器
    private static List<BaseActivity> activities = new ArrayList<>();

    /**
     * Read only in initBodyView, so a subclass must change it before calling setContentView for it
     * to take effect.
     */
    protected boolean isTranslucent = true;

    public TitleView getTitleView() {
        return mTitleView;
    }

    /**
     * Adds every activity to the list that finishAllActivies finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("onCreate", getClass().getSimpleName());

        // The static list keeps this instance referenced until onDestroy removes it.
        activities.add(this);
    }

    @Override
    public void setContentView(View view) {
        // The given view is not used as the content itself; the shared frame is set instead and
        // the view is nested in its body.
        super.setContentView(R.layout.activity_base);

        initBodyView(view);
    }

    /**
     * 添加TitleView
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(R.layout.activity_base);

        // Inflated with a null parent, so the root layout params in the resource are ignored and
        // the view fills the body frame in both directions instead.
        initBodyView(View.inflate(this, layoutResID, null));
    }

    /**
     * 向bodyLayout添加布局，并执行初始化操作
     * @param view 要添加的布局
     */
    private void initBodyView(View view) {
        // FrameLayout
        mBodyLayout = (FrameLayout) findViewById(R.id.layout_body);

        // TitleView
        mTitleView = (TitleView) findViewById(R.id.title_view);

        mBodyLayout.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // 系统状态栏透明, flag 一旦添加KITKAT就本身就成为了透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isTranslucent) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Each screen gets a back button that finishes it; since initView runs afterwards, a
        // subclass can replace or hide it there.
        mTitleView.setLeftButton(R.mipmap.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化各种控件
        initView();

        // 获取加载布局
        mProgressLayout = getProgressLayout();

        // 初始化数据操作
        initData();
    }

    /**
     * Toast吐出信息
     * @param text 要吐出的文字
     */
    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 加载框
     */
    private MaterialDialog mProgressDialog;

    /**
     * Default text for the loading dialog.
     */
    public void showProgressDialog() {
        showProgressDialog("  加载中...");
    }

    @Override
    public void showProgressDialog(String text) {
        // The dialog is built once and reused, and later calls only replace its text. Its dismiss
        // listener calls onCancelRequest, so any dismissal, including hideProgressDialog, also
        // cancels pending work.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(this)
                    .content(text)
                    .progress(true, 0)
                    .canceledOnTouchOutside(false)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onCancelRequest();
                        }
                    })
                    .build();
        }

        mProgressDialog.setContent(text);

        // Not shown while the activity is finishing, when attaching a new window to it can fail.
        if (!isFinishing())
            mProgressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void showContentPage() {
        // mProgressLayout is null before setContentView runs or when getProgressLayout returns
        // null, and then all page-state calls do nothing.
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
        // Defaults for the empty page: the ic_empty image, an empty title and a "no data yet"
        // message.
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
        // The error page reuses the ic_empty image, and its retry button text is fixed in the last
        // overload, which hands the listener to the layout.
        showErrorPage(getResources().getDrawable(R.drawable.ic_empty), listener);
    }

    @Override
    public void showErrorPage(Drawable errorDrawable, View.OnClickListener listener) {
        showErrorPage(errorDrawable, "", "出错啦！", listener);
    }

    @Override
    public void showErrorPage(Drawable errorImageDrawable, String errorTextTitle, String errorTextContent, View.OnClickListener listener) {
        if (mProgressLayout != null)
            mProgressLayout.showError(errorImageDrawable, errorTextTitle, errorTextContent, "重新刷新", listener);
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on each ACTION_DOWN before normal dispatch, so the keyboard hides even when a
        // child consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Down events return here; every other action skips super, goes straight to the window
            // and falls back to onTouchEvent when no view handles it.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有任何的反应
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Only a focused EditText counts, and only the vertical band is compared with the field's
     * window location: for a field at top 200 with height 100, a touch at y 250 keeps the keyboard
     * and y 350 hides it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Called after the body view is attached, so findViewById works here; runs before
     * getProgressLayout.
     */
    abstract protected void initView();

    /**
     * Called after initView; returning null turns every page-state method into a no-op.
     */
    abstract protected ProgressLayout getProgressLayout();

    /**
     * Runs last, after mProgressLayout is set, so it can already show the loading page.
     */
    abstract protected void initData();

    /**
     * Hook for subclasses to cancel pending work; called on each progress dialog dismissal and
     * again in onDestroy, so it must cope with running more than once.
     */
    public void onCancelRequest() {};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a showing dialog already fires onCancelRequest, so the next line can make it
        // run a second time.
        hideProgressDialog();
        onCancelRequest();
        if (activities.contains(this))
            activities.remove(this);
    }

    /**
     * finish only schedules destruction, so onDestroy runs later and its remove finds the list
     * already cleared here.
     */
    public static void finishAllActivies() {
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
        activities.clear();
    }
}
