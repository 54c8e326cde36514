/*
 * Overlays its content with one of three panels (loading, error or empty) from
 * simple_progress_layout. Each show method makes exactly one panel visible and hides the other
 * two. showContent hides all three, leaving the layout's other children visible.
 */
package com.base.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.lib.R;

/**
 * Overlay with loading, error and empty states; the child views exist once it is built in code,
 * or once inflation finishes.
 */
public class SimpleProgressLayout extends RelativeLayout {
	
	/**
	 * These are null until init runs, and the show methods must only be called after that.
	 */
	RelativeLayout errorView;
	RelativeLayout loadingView;
	RelativeLayout emptyView;
	TextView tvEmpty;
	TextView tvError;
	
	public SimpleProgressLayout(Context context) {
		// Only this constructor calls init directly; the other two rely on onFinishInflate, which
		// runs after XML inflation.
		this(context, null);
		init();
	}
	
	
	public SimpleProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public SimpleProgressLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	private void init() {
		// The layout is inflated without a parent and then added as a child, so the panels sit
		// inside this view on top of any children declared in XML.
		View rootView = View.inflate(getContext(), R.layout.simple_progress_layout, null);
		errorView = (RelativeLayout) rootView.findViewById(R.id.error_view);
		loadingView = (RelativeLayout) rootView.findViewById(R.id.loading_view);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
		tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
		tvError = (TextView) rootView.findViewById(R.id.tv_error);
		addView(rootView);
	}
	
	public void showLoading() {
		errorView.setVisibility(GONE);
		emptyView.setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
	}
	
	/**
	 * The listener goes on the whole error panel, so a tap anywhere on it triggers the retry
	 * action passed in.
	 */
	public void showError(String s,OnClickListener listener) {
		errorView.setVisibility(VISIBLE);
		emptyView.setVisibility(GONE);
		loadingView.setVisibility(GONE);
		tvError.setText(s);
		errorView.setOnClickListener(listener);
	}
	
	public void showEmpty(String s) {
		errorView.setVisibility(GONE);
		emptyView.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
		tvEmpty.setText(s);
	}
	/**
	 * Shows the empty panel with a default message.
	 */
	public void showEmpty() {
	showEmpty("暂无数据");
	}
	
	/**
	 * Shows the error panel with a default network-error message.
	 */
	public void showError(OnClickListener listener) {
		showError("网络出错",listener);
	}
	
	public void showContent() {
		errorView.setVisibility(GONE);
		emptyView.setVisibility(GONE);
		loadingView.setVisibility(GONE);
	}
}
